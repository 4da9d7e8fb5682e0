/*
 * Robolectric tests for StepService and StepDetector, in which sensor events fed through the
 * SensorManager shadow become step counts. Those counts reach the static todaySteps, the EventBus,
 * the foreground notification, the home screen and the step_table rows. setUp wipes prefs, the
 * table, the bus listeners and todaySteps, because each of them is static or on disk and would
 * outlive a single test. It also puts the list seen on the bus so every published StepData can be
 * inspected. Work is split between the main looper and AsyncTask threads, so after each start,
 * command or broadcast, settle drains both before anything is asserted.
 */
package com.ixdazo.app.walkfunny.service;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import app.model.StepData;
import app.pedometer.StepDatabase;
import app.pedometer.StepDetector;
import app.pedometer.StepPrefs;
import app.walk.main.MainFragment;
import com.ixdazo.app.walkfunny.activity.MainActivity;
import event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.pedometer", "com.ixdazo.app.walkfunny.service"})
public class StepServiceTest {
    Application app;
    SensorManager sm;
    Sensor sensor;
    ServiceController<StepService> ctl;
    StepService svc;
    // Every StepData published on the EventBus, in order; last() reads the newest.
    List<StepData> seen = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StepPrefs.instance.prefs.edit().clear().commit();
        StepDatabase.instance.dbHelper.getWritableDatabase().delete("step_table", null, null);
        EventBus.INSTANCE.listeners.clear();
        EventBus.INSTANCE.listeners.add(seen::add);
        // todaySteps is static, so a count from an earlier test would otherwise carry over.
        StepService.todaySteps = 0;
        sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // This is the sensor event() reports from until start replaces it with the last type it
        // adds.
        sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Sets the shadow SystemClock to the current wall-clock time, so the clock readings of the
        // service and the detector fall on today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute(Runnable) goes through the serial default executor, so this marker
        // runs only after the database work queued before it. The second idle then handles
        // whatever that work posted back to main.
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(9, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start(Intent intent, int... types) throws Exception {
        // Each listed type adds a new sensor and becomes the one event() reports from, so with
        // several types the last one listed is used.
        for (int t : types) shadowOf(sm).addSensor(sensor = ShadowSensor.newInstance(t));
        // The service gets start id 1 here; command() later uses start id 2.
        ctl = Robolectric.buildService(StepService.class, intent).create().startCommand(0, 1);
        svc = ctl.get();
        settle();
    }

    SensorEvent event(float... v) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(v).build();
    }

    void send(float... values) {
        // Each value becomes the first component of one event. For example, send(1000, 1005, 1008)
        // delivers three counter readings.
        for (float v : values) shadowOf(sm).sendSensorEventToListeners(event(v, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Feeds the listener directly. Each magnitude m scales (.48, .6, .64), whose length is exactly
    // 1 because .2304 + .36 + .4096 = 1, so every sample's vector length is m. The clock moves ms
    // after each sample.
    void walk(SensorEventListener l, int ms, int cycles, float... wave) {
        for (int i = 0; i < cycles * wave.length; i++) {
            float m = wave[i % wave.length];
            l.onSensorChanged(event(.48f * m, .6f * m, .64f * m));
            ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        }
    }

    // Sends an action code and extra_step_count to the already running service as a second start
    // command.
    void command(int action, int count) throws Exception {
        ctl.withIntent(new Intent(app, StepService.class).putExtra("action", action)
                .putExtra("extra_step_count", count)).startCommand(0, 2);
        settle();
    }

    void broadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        settle();
    }

    // Looks the row up by the calendar's year, its month as Calendar numbers it (0 for January),
    // and its day.
    StepData row(Calendar c) {
        return StepDatabase.instance.getRecordForDate(c.get(YEAR), c.get(MONTH), c.get(DAY_OF_MONTH));
    }

    StepData last() {
        return seen.get(seen.size() - 1);
    }

    void setBody() {
        // Weight 60 and height 170, which the calorie and distance assertions below depend on.
        StepPrefs.instance.prefs.edit().putFloat("user_weight", 60).putFloat("user_height", 170).commit();
    }

    @Test
    public void counterTotalsReachServiceNotificationAndHomeScreen() throws Exception {
        MainFragment home = Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
        // Building MainActivity starts StepService, and its recorded intent is reused so the
        // service starts exactly as the app starts it.
        start(shadowOf(app).getNextStartedService(), Sensor.TYPE_STEP_COUNTER);
        // The first counter reading is only a baseline: 1000 and then 1008 gives 8 steps today.
        send(1000, 1005, 1008);
        assertEquals(8, StepService.todaySteps);
        assertEquals("8 步", shadowOf(svc).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("8 步", home.stepText.getText().toString());
        assertEquals(8, home.stepProgress.getProgress());
    }

    @Test
    public void detectorAddsOneStepPerEventOfOne() throws Exception {
        start(null, Sensor.TYPE_STEP_DETECTOR);
        // Only events whose value is 1 count, so 1, 1, 0, 1 gives 3.
        send(1, 1, 0, 1);
        assertEquals(3, StepService.todaySteps);
    }

    @Test
    public void counterIsPreferredOverDetector() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_STEP_DETECTOR);
        // With both sensors present, only the counter is listened to; sensor here is the detector,
        // because it was added last.
        assertFalse(shadowOf(sm).hasListener(svc.sensorListener, sensor));
        assertTrue(shadowOf(sm).hasListener(svc.sensorListener, sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)));
    }

    @Test
    public void accelerometerPeaksCountAndAdaptTheThreshold() throws Exception {
        start(null, Sensor.TYPE_ACCELEROMETER);
        walk(svc.sensorListener, 100, 6, WAVE);
        assertEquals(5, StepService.todaySteps);
        assertEquals(2.3f, ((StepDetector) svc.sensorListener).threshold, 1e-6);
    }

    static final float[] WAVE = {8, 11, 14, 10};

    // Runs five cycles of the wave through a fresh detector with a forced threshold and returns
    // the count it reaches.
    int steps(int ms, float threshold, float... wave) {
        StepDetector d = new StepDetector();
        d.threshold = threshold;
        walk(d, ms, 5, wave);
        return d.stepCount;
    }

    @Test
    public void peaksNeedGapSwingAndShape() {
        // At 100 ms spacing the wave gives 4 steps, but at 50 ms only 2, so peaks too close in
        // time are dropped. Threshold 7 gives none, and of the peaks 21 and 14 between 8 and 10,
        // only 21 counts.
        assertEquals(4, steps(100, 2, WAVE));
        assertEquals(2, steps(50, 2, WAVE));
        assertEquals(0, steps(100, 7, WAVE));
        assertEquals(4, steps(100, 2, 8, 21, 10));
        assertEquals(0, steps(100, 2, 8, 14, 10));
    }

    @Test
    public void pauseOverThreeSecondsRearms() {
        StepDetector d = new StepDetector();
        walk(d, 100, 3, WAVE);
        // More than three seconds pass with no samples; the asserts below expect the first cycle
        // after the pause to add one step and the next to add one more.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3100));
        walk(d, 100, 1, WAVE);
        assertEquals(2, d.stepCount);
        walk(d, 100, 1, WAVE);
        assertEquals(3, d.stepCount);
    }

    @Test
    public void thresholdFollowsAverageSwingAndSensitivity() {
        // Each row holds an average swing, the sensitivity pref and the expected threshold.
        // stepDeltas starts with four equal swings, so the one walk cycle recomputes the threshold
        // from them.
        float[][] cases = {{8, 1, 4.3f}, {7.5f, 0, 3.0f}, {5, 2, 2.6f}, {3.5f, 1, 2.0f}, {2, 0, 1.0f}};
        for (float[] c : cases) {
            StepPrefs.instance.prefs.edit().putInt("sensitivity", (int) c[1]).commit();
            StepDetector d = new StepDetector();
            d.deltaCount = 4;
            d.stepDeltas = new float[]{c[0], c[0], c[0], c[0]};
            walk(d, 100, 1, WAVE);
            assertEquals(c[2], d.threshold, 1e-6);
            // The newest stored swing is 6, the 14 peak of WAVE minus its 8 valley.
            assertEquals(6, d.stepDeltas[3], 1e-4);
        }
    }

    @Test
    public void commandsPauseResumeResendAndSync() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER);
        send(100, 103);
        // As this test uses them, action 0 pauses, 1 resumes, 2 republishes the current data, and
        // 3 sets today's count to extra_step_count, leaving it alone when the count is 0.
        command(0, 0);
        int before = seen.size();
        send(110);
        assertEquals(before, seen.size());
        assertEquals(3, StepService.todaySteps);
        command(1, 0);
        // Steps read during the pause are dropped: 111 adds only 1 over 110, giving 4 rather than
        // 11.
        send(111);
        assertEquals(4, last().stepCount);
        command(2, 0);
        // The resumed reading 111 published once and action 2 republished once, hence before + 2.
        assertEquals(before + 2, seen.size());
        command(3, 0);
        assertEquals(4, StepService.todaySteps);
        command(3, 50);
        assertEquals(50, last().stepCount);
        assertEquals(50, row(getInstance()).stepCount);
        // After the total is set to 50, the next reading adds 112 - 111 = 1 to it.
        send(112);
        assertEquals(51, StepService.todaySteps);
    }

    @Test
    public void timerAndDestroySaveTheDayAndANewServiceCarriesOn() throws Exception {
        setBody();
        start(null, Sensor.TYPE_STEP_COUNTER);
        send(1000, 1008);
        // Idling 30 s lets the service's save timer fire, and settle then finishes the database
        // write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        StepData r = row(getInstance());
        assertEquals(8, r.stepCount);
        // With these body values, 8 steps give .24 and 544, which is .03 and 68 per step.
        assertEquals(.24f, r.calorie, 1e-4);
        assertEquals(544, r.distance, 1e-3);
        send(1010);
        ctl.destroy();
        settle();
        assertEquals(10, row(getInstance()).stepCount);
        // Zeroing todaySteps lets the assert below prove that the new service reloads today's 10
        // from the table; sends still go to the counter sensor added earlier.
        StepService.todaySteps = 0;
        start(null);
        assertEquals(10, StepService.todaySteps);
        // The new service takes its first reading, 5, as a fresh baseline, so 8 adds 3 to the
        // reloaded 10.
        send(5, 8);
        assertEquals(13, StepService.todaySteps);
    }

    @Test
    public void reloadedRowIsTheBaselineForCalorieAndDistanceUntilANewDay() throws Exception {
        setBody();
        Calendar c = getInstance();
        // Seeds today's row with 12 steps, plus the values the asserts below show being reloaded
        // as the calorie baseline 5 and the distance baseline 100.
        StepDatabase.instance.dbHelper.getWritableDatabase().execSQL("INSERT INTO step_table VALUES (12, 7, 5, 100, ?, ?, ?)",
                new Object[]{c.get(YEAR), c.get(MONTH), c.get(DAY_OF_MONTH)});
        start(null, Sensor.TYPE_STEP_COUNTER);
        assertEquals(12, StepService.todaySteps);
        send(0, 2);
        assertEquals(14, last().stepCount);
        // Two new steps add .03 and 68 each: 5 + .06 = 5.06, and 100 + 136 = 236.
        assertEquals(5.06f, last().calorie, 1e-4);
        assertEquals(236, last().distance, 1e-3);
        // A past currentDate makes the date-change broadcast see a new day.
        svc.currentDate = "2000-01-01";
        broadcast(Intent.ACTION_DATE_CHANGED);
        // The new day starts from zero count, calorie and distance, so reading 4 after 2 gives 2
        // steps, .06, 136 and duration 0.
        send(4);
        assertEquals(2, last().stepCount);
        assertEquals(.06f, last().calorie, 1e-4);
        assertEquals(136, last().distance, 1e-3);
        assertEquals(0, last().duration);
    }

    @Test
    public void screenOffAndUnlockSetTheTimer() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(60000, svc.timerDurationMs);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(30000, svc.timerDurationMs);
    }

    @Test
    public void closingDialogsSavesOnlyAGrownCount() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER);
        send(1000, 1008);
        broadcast(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        assertEquals(8, row(getInstance()).stepCount);
        // The stored count is raised above the service's 8, and a later save leaves 99, so a save
        // never lowers a row.
        StepDatabase.instance.dbHelper.getWritableDatabase().execSQL("UPDATE step_table SET step_count = 99");
        broadcast(Intent.ACTION_SHUTDOWN);
        assertEquals(99, row(getInstance()).stepCount);
    }

    @Test
    public void timeChangeSavesAndANewDayStartsAtZero() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER);
        send(1000, 1008);
        broadcast(Intent.ACTION_TIME_CHANGED);
        assertEquals(8, row(getInstance()).stepCount);
        assertEquals(8, StepService.todaySteps);
        svc.currentDate = "2000-01-01";
        broadcast(Intent.ACTION_DATE_CHANGED);
        assertEquals(0, last().stepCount);
        // The counter baseline 1008 carries over into the new day while the count restarts at 0,
        // so 1011 gives 3.
        send(1011);
        assertEquals(3, StepService.todaySteps);
    }

    @Test
    public void aNewDaysFirstStepsAreSavedInItsOwnRow() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Jumping from GMT-12:00 to GMT+14:00 moves the local date on by 26 hours without
            // touching the clock, so the second save must land in a new row holding only 1530 -
            // 1500 = 30.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            start(null, Sensor.TYPE_STEP_COUNTER);
            send(1000, 1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            settle();
            assertEquals(500, row(getInstance()).stepCount);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            broadcast(Intent.ACTION_TIME_CHANGED);
            send(1530);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            settle();
            assertEquals(30, row(getInstance()).stepCount);
        } finally {
            // The default time zone is shared by the whole JVM, so it is put back even when an
            // assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void minuteTickSavesUnderTheMinuteBeforeAndChecksTheDay() throws Exception {
        // The clock starts at 23:59:55 tomorrow; advancing 25 s later puts it at 00:00:20 of the
        // day after.
        Calendar day = getInstance();
        day.add(DAY_OF_MONTH, 1);
        day.set(HOUR_OF_DAY, 23);
        day.set(MINUTE, 59);
        day.set(SECOND, 55);
        SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
        start(null, Sensor.TYPE_STEP_COUNTER);
        send(1000, 1008);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
        // The tick at 00:00:20 saves under the minute before, 23:59, so the 8 steps go to day's
        // row, and the day check then resets todaySteps to 0.
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals(8, row(day).stepCount);
        assertEquals(0, StepService.todaySteps);
    }

    @Test
    public void notificationFollowsCountAndItsTapOpensHome() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER);
        send(1000, 1005);
        Notification n = shadowOf(svc).getLastForegroundNotification();
        assertEquals("5 步", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        // Clearing the log leaves only the messages from the launch below, where the tap's extras
        // must make MainActivity log that it was opened from the notification.
        ShadowLog.clear();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("onCreate: 通知应用打开")));
    }

    @Test
    public void destroyedServiceSetsAnAlarmThatStartsItAgain() throws Exception {
        start(null, Sensor.TYPE_STEP_COUNTER);
        ctl.destroy();
        // Destroying the service must remove every sensor listener and schedule an alarm, and
        // firing that alarm must start StepService again.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
