/*
 * Drives MainActivity and its home fragment through the real splash launch, resetting the
 * database, preferences, event bus and medal flags before each test. Background work is caught,
 * not run: BackgroundRunner's executor is swapped for a pool whose execute only records the
 * runnable, so tests count what would have been queued. Helpers insert step rows, switch tabs,
 * press back and settle the main looper. Each test then checks one behaviour, such as reward
 * labels, exit dialogs or medal figures.
 */
package com.ixdazo.app.walkfunny.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.medal.config.MedalConfig;
import app.model.StepData;
import app.pedometer.StepDatabase;
import app.walk.main.MainFragment;
import app.walk.main.StepTask;
import com.ixdazo.app.walkfunny.AppStart;
import com.ixdazo.app.walkfunny.service.StepService;
import com.zljh.walk.gs2.R;
import event.EventBus;
import task.BackgroundRunner;
import task.ThreadPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle of the same instance through pause, resume, newIntent
     * and recreate.
     */
    ActivityController<MainActivity> ctl;
    MainActivity main;
    MainFragment home;
    /**
     * Filled by the replaced executor in setUp; a test clears it when it wants to count only later
     * submissions.
     */
    List<Runnable> tasks = new ArrayList<>();
    /**
     * The same preferences object the app reads, so edits made here are seen by the code under
     * test.
     */
    android.content.SharedPreferences prefs = app.pedometer.StepPrefs.instance.prefs;
    /**
     * One hour in milliseconds, used to shift stored timestamps into the past.
     */
    static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        // start() never presses Agree, so it relies on FIRST being false and only waits for the
        // splash to move on.
        prefs.edit().clear().putBoolean("FIRST", false).commit();
        StepDatabase.instance.dbHelper.getWritableDatabase().delete("step_table", null, null);
        EventBus.INSTANCE.listeners.clear();
        // These fields are static, so without this reset values left by one test would leak into
        // the next.
        MedalConfig.lastDuration = 0;
        MedalConfig.ready = true;
        MedalConfig.loaded = false;
        // Core and maximum size 1, no keep-alive and priority 5, but execute is overridden, so no
        // thread ever starts and tasks is the only record.
        BackgroundRunner.executor = new ThreadPool(new LinkedBlockingQueue<>(), 1, 1, 0, 5) {
            @Override
            public void execute(Runnable r) {
                tasks.add(r);
            }
        };
    }

    void idle() {
        // Runs everything already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start() throws Exception {
        Activity splash = AppStart.launch();
        // Three seconds of looper time lets the splash's delayed start fire; MainActivity is then
        // built from the intent the splash started, with a controller kept for lifecycle calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ctl = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        main = ctl.get();
        home = main.homeFragment;
    }

    /**
     * check fires the group's change listener, and the idle lets the fragment transactions it
     * commits finish.
     */
    void tab(int id) {
        main.tabGroup.check(id);
        idle();
    }

    String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    void row(Calendar c, int day, int steps, int duration, float distance) {
        // Day 0 keeps the Calendar's date; a positive day also changes the caller's Calendar,
        // because the object is modified in place.
        if (day > 0) c.set(Calendar.DAY_OF_MONTH, day);
        ContentValues v = new ContentValues();
        v.put("step_count", steps);
        v.put("duration", duration);
        v.put("distance", distance);
        v.put("year", c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January is stored as 0.
        v.put("month", c.get(Calendar.MONTH));
        v.put("day", c.get(Calendar.DAY_OF_MONTH));
        StepDatabase.instance.dbHelper.getWritableDatabase().insert("step_table", null, v);
    }

    /**
     * Sends a full press, down then up, as a hardware key does; the result is the newest dialog,
     * which may be an earlier one if this press showed none.
     */
    Dialog back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeOpensWithCountMarksCityAndManAndTabsHideIt() throws Exception {
        row(Calendar.getInstance(), 0, 3000, 0, 0);
        start();
        // StepService is created from the intent that MainActivity started, so its count can reach
        // the home screen; the loop polls for up to 200 × 20 ms = 4 seconds because the count
        // arrives asynchronously.
        Robolectric.buildService(StepService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        for (int i = 0; i < 200 && !text(home.stepText).equals("3000 步"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("3000 步", text(home.stepText));
        assertEquals(3000, home.stepProgress.getProgress());
        // A 3000-step day against a 10000 goal; the bar draws one text at each of 2500, 5000 and
        // 7500, three in all.
        assertEquals(10000, home.stepProgress.getMax());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        home.stepProgress.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(3, drawn.getTextHistoryCount());
        for (int i = 0; i < 3; i++) assertEquals(String.valueOf(2500 * (i + 1)), drawn.getDrawnTextEvent(i).text);
        // The scrolling city and the walking man run while home is the visible fragment.
        assertTrue(home.city.scrolling && home.manAnimation.isRunning() && home.isVisible());
        // One runnable is queued on opening and each of the three tab round trips queues one more,
        // so the count ends at four, with a StepTask last.
        assertEquals(1, tasks.size());
        for (int id : new int[]{R.id.main_tab_two, R.id.main_tab_three, R.id.main_tab_four}) {
            tab(id);
            assertTrue(home.isHidden());
            tab(R.id.main_tab_one);
            assertTrue(home.isVisible());
        }
        assertEquals(4, tasks.size());
        assertTrue(tasks.get(3) instanceof StepTask);
        // Pausing stops both animations, and resuming starts them again.
        ctl.pause();
        assertFalse(home.city.scrolling || home.manAnimation.isRunning());
        ctl.resume();
        assertTrue(home.city.scrolling && home.manAnimation.isRunning());
    }

    @Test
    public void cityDrawsNextFrameOnlyWhileScrollingAndStepTaskNeedsReady() throws Exception {
        start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        // One draw sets scrollOffset to 1 and posts message 0 for the next frame.
        home.city.draw(canvas);
        assertTrue(home.city.scrollHandler.hasMessages(0));
        assertEquals(1, home.city.scrollOffset);
        ctl.pause();
        // After pause the pending frame is allowed to run; the draw that follows posts nothing,
        // since scrolling has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        home.city.draw(canvas);
        assertFalse(home.city.scrollHandler.hasMessages(0));
        ctl.resume();
        // Detaching and reattaching the view after resume must leave it scrolling again.
        ViewGroup parent = (ViewGroup) home.city.getParent();
        parent.removeView(home.city);
        parent.addView(home.city);
        home.city.draw(canvas);
        assertTrue(home.city.scrollHandler.hasMessages(0));
        // With ready false and tasks emptied, going back to the first tab must queue nothing.
        MedalConfig.ready = false;
        tasks.clear();
        tab(R.id.main_tab_two);
        tab(R.id.main_tab_one);
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void menuOpensDrawerAndAboutItemOpensAbout() throws Exception {
        start();
        // The navigation view stays hidden until the menu button shows it; its second menu child
        // opens AboutActivity.
        assertEquals(View.GONE, main.navigationView.getVisibility());
        home.menuButton.performClick();
        assertEquals(View.VISIBLE, main.navigationView.getVisibility());
        main.navigationView.menuView.getChildAt(1).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersOpenFragPagesAndMedalButtonOpensMedals() throws Exception {
        start();
        // Banner i + 1 opens FragActivity with frag_type 1 or 2; the default of 0 would show that
        // the extra was missing.
        View[] views = {home.imageBanner1, home.imageBanner2};
        for (int i = 0; i < 2; i++) {
            views[i].performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(FragActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("frag_type", 0));
        }
        home.medal.performClick();
        assertEquals(MedalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crossingMarkSoonAfterStoredTempStepOffersClaim() throws Exception {
        // A main_day of now makes the stored tempStep_day of 2450 count as today's, so a reading
        // of 2510 crosses the 2500 mark with a rise of 60.
        prefs.edit().putLong("main_day", System.currentTimeMillis()).putInt("tempStep_day", 2450).commit();
        start();
        EventBus.INSTANCE.dispatch(new StepData(2020, 0, 1, 0, 0, 2510, 0, 0, 0));
        idle();
        assertEquals("领取奖励", text(home.getCoin));
        assertEquals("2510 步", text(home.stepText));
        // Pressing the claim label shows no toast and leaves the first tab checked.
        home.getCoin.performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(R.id.main_tab_one, main.tabGroup.getCheckedRadioButtonId());
    }

    @Test
    public void claimLabelNeedsMarkInRangeRiseUnder100AndComesOnce() throws Exception {
        start();
        // Each case is {tempStep, new reading, claim expected}. The mark must be passed from
        // below: 2450 to 2499 falls short and 2500 to 2550 starts on the mark. The rise must also
        // be under 100: 2450 to 2550 is exactly 100.
        int[][] cases = {{2450, 2500, 1}, {2450, 2499, 0}, {2450, 2550, 0}, {2500, 2550, 0}, {9950, 10000, 1}};
        for (int[] c : cases) {
            home.notReach = true;
            home.tempStep = c[0];
            home.getCoin.setText("未达标");
            home.onReading(new StepData(2020, 0, 1, 0, 0, c[1], 0, 0, 0));
            assertEquals(c[0] + ">" + c[1], c[2] == 1 ? "领取奖励" : "未达标", text(home.getCoin));
        }
        // notReach and tempStep are left as the last case set them, so a further reading past the
        // mark must not bring the claim label back.
        home.getCoin.setText("未达标");
        home.onReading(new StepData(2020, 0, 1, 0, 0, 10001, 0, 0, 0));
        assertEquals("未达标", text(home.getCoin));
    }

    @Test
    public void storedTempStepOfAnotherDayIsDropped() throws Exception {
        // A main_day 48 hours back marks the stored tempStep as another day's; opening drops it to
        // 0 and rewrites main_day as now.
        prefs.edit().putLong("main_day", System.currentTimeMillis() - 48 * HOUR).putInt("tempStep_day", 2450).commit();
        start();
        assertEquals(0, home.tempStep);
        assertEquals(0, prefs.getInt("tempStep_day", -1));
        assertTrue(System.currentTimeMillis() - prefs.getLong("main_day", 0) < HOUR);
    }

    @Test
    public void coinButtonWithMoreChecksTabFourAndOtherLabelsToast() throws Exception {
        start();
        // The starting label only shows a toast, while the label set next switches to tab four and
        // hides home.
        home.getCoin.performClick();
        assertEquals("不可点击,继续努力", ShadowToast.getTextOfLatestToast());
        home.getCoin.setText("查看更多");
        home.getCoin.performClick();
        idle();
        assertEquals(R.id.main_tab_four, main.tabGroup.getCheckedRadioButtonId());
        assertTrue(home.isHidden());
    }

    @Test
    public void backShowsExitDialogForRecentSessionAndExitFinishes() throws Exception {
        start();
        // With no last_exit_time stored the session counts as recent, so back shows the
        // stay-or-leave dialog with no title and no close button.
        Dialog dialog = back();
        assertTrue(dialog.isShowing());
        assertEquals("确定要离开吗？今天的步数还在累计中", text(dialog.findViewById(R.id.dialog_exit_text_tip)));
        assertEquals("继续走路", text(dialog.findViewById(R.id.dialog_exit_button)));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_exit_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_exit_close).getVisibility());
        // The dialog ignores the back key; only its own buttons close it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The keep-walking button closes the dialog without finishing the activity; text_exit then
        // finishes it.
        dialog.findViewById(R.id.dialog_exit_button).performClick();
        assertFalse(dialog.isShowing() || main.isFinishing());
        dialog = back();
        dialog.findViewById(R.id.text_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // The stored exit time is checked only after the full teardown.
        ctl.pause().stop().destroy();
        assertTrue(System.currentTimeMillis() - prefs.getLong("last_exit_time", 0) < HOUR);
    }

    @Test
    public void exitOlderThanTwoHoursGivesWelcomeBackDialogThatOnlyCloses() throws Exception {
        // One hour since the last exit still counts as a recent session; two hours and one minute
        // falls past the limit.
        prefs.edit().putLong("last_exit_time", System.currentTimeMillis() - HOUR).commit();
        start();
        assertTrue(MainActivity.isRecentSession);
        prefs.edit().putLong("last_exit_time", System.currentTimeMillis() - 2 * HOUR - 60000).commit();
        start();
        assertFalse(MainActivity.isRecentSession);
        Dialog dialog = back();
        assertEquals("好久不见", text(dialog.findViewById(R.id.dialog_exit_title)));
        assertEquals("今天也要多走走，步数越多奖励越多哦！", text(dialog.findViewById(R.id.dialog_exit_text_tip)));
        assertEquals("去走路", text(dialog.findViewById(R.id.dialog_exit_button)));
        // Both the close icon and the main button of the welcome-back dialog only dismiss it;
        // after each one, back opens a fresh dialog for the next press.
        for (int id : new int[]{R.id.dialog_exit_close, R.id.dialog_exit_button}) {
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing() || main.isFinishing());
            dialog = back();
        }
    }

    @Test
    public void syncedStepCountSetsHomeAndService() throws Exception {
        start();
        // An intent without extra_step_count leaves the count at 0; a string value is parsed and
        // sets the text, the progress and StepService.todaySteps together.
        ctl.newIntent(new Intent(main, MainActivity.class));
        assertEquals("0 步", text(home.stepText));
        ctl.newIntent(new Intent(main, MainActivity.class).putExtra("extra_step_count", "4321"));
        assertEquals("4321 步", text(home.stepText));
        assertEquals(4321, home.stepProgress.getProgress());
        assertEquals(4321, StepService.todaySteps);
    }

    @Test
    public void medalFiguresCountRunsEndingAtOldestDayAndScaleTotals() throws Exception {
        Calendar c = Calendar.getInstance();
        // Rows fall on the first five days of last month, so no record from today mixes in.
        c.add(Calendar.MONTH, -1);
        // The oldest days sit one above 1000, 3000 and 10000, day four sits exactly on 1000, and
        // day five holds the maximum.
        int[] steps = {10001, 3001, 1001, 1000, 20000};
        for (int d = 1; d <= 5; d++) row(c, d, steps[d - 1], d == 1 ? 234567 : 250000, 18000);
        // -1 makes the medal scan run on opening; a non-negative value such as 7 skips it.
        MedalConfig.lastDuration = -1;
        start();
        assertEquals(3, MedalConfig.lastDuration);
        assertEquals(2, MedalConfig.lastDistanceLevel);
        assertEquals(1, MedalConfig.lastCalorieLevel);
        assertEquals(20000, MedalConfig.maxSteps);
        assertEquals(1000, MedalConfig.minSteps);
        // Durations total 234567 + 4 × 250000 = 1234567, read as 12.35; distances total 5 × 18000
        // = 90000, read as 1.5.
        assertEquals(12.35f, MedalConfig.totalDuration, 0f);
        assertEquals(1.5f, MedalConfig.totalDistance, 0f);
    }

    @Test
    public void lowestDayTodayReadsMinusOneAndScanRunsOnlyWhileNegative() throws Exception {
        // A single row for today with 10 steps: maxSteps takes it, minSteps stays -1, and
        // lastDuration keeps 7 because the scan did not run.
        row(Calendar.getInstance(), 0, 10, 0, 0);
        MedalConfig.lastDuration = 7;
        start();
        assertEquals(-1, MedalConfig.minSteps);
        assertEquals(10, MedalConfig.maxSteps);
        assertEquals(7, MedalConfig.lastDuration);
    }

    @Test
    public void receiverAndReadingsHeldWhileActivityLivesAndRecreationBuildsANewHome() throws Exception {
        start();
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // While the activity lives, its receiver is registered for connectivity changes and home
        // listens on the event bus; recreate must drop both and register the new home instead.
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(change).contains(main.networkReceiver));
        assertTrue(EventBus.INSTANCE.listeners.contains(home));
        ctl.recreate();
        idle();
        assertFalse(shadowOf(main.getApplication()).getReceiversForIntent(change).contains(main.networkReceiver));
        assertFalse(EventBus.INSTANCE.listeners.contains(home));
        assertTrue(EventBus.INSTANCE.listeners.contains(ctl.get().homeFragment));
    }
}
