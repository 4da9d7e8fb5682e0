/*
 * Tests MedalActivity's four medal pages against lists that each test builds. The static lists in
 * MedalConfig are emptied before each test and filled by m, so a page shows exactly the medals a
 * test adds. Helpers open the activity, switch pages by tapping titles, lay out the window at 480
 * × 800 so grid cells exist, tap a cell and return the newest dialog, and read icon and background
 * resource ids back from drawables.
 */
package com.ixdazo.app.walkfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MedalDialog;
import app.medal.config.MedalConfig;
import app.model.MedalInfo;
import app.walk.main.MedalFragment;
import com.zljh.walk.gs2.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MedalActivityTest {
    /**
     * Parent ids in page order; an item's parentId picks the icon row its dialog uses, and an
     * unknown id shows no icon.
     */
    static final String[] P = {"BFXMY8ZU", "YFGQQWKF", "GWLBYVBA", "2QVSDC18"};
    List<MedalInfo>[] lists;
    MedalActivity a;

    @Before
    @SuppressWarnings("unchecked")
    public void reset() {
        // Same order as P and the pages, index 0 to 3; the lists are shared statics, so they are
        // cleared here.
        lists = new List[]{MedalConfig.walkMedals, MedalConfig.distanceMedals, MedalConfig.stepMedals, MedalConfig.timeMedals};
        for (List<MedalInfo> l : lists) {
            l.clear();
        }
    }

    /**
     * Adds to the list for page type and returns the same object, so a test can check changes made
     * through the UI; reward 50 and medalText "t" + name give known texts.
     */
    MedalInfo m(int type, String name, int status, int index) {
        MedalInfo i = new MedalInfo();
        i.medalName = name;
        i.status = status;
        i.imageIndex = index;
        i.parentId = P[type];
        i.reward = 50;
        i.medalText = "t" + name;
        lists[type].add(i);
        return i;
    }

    void open() {
        a = Robolectric.buildActivity(MedalActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MedalFragment page(int n) {
        a.titleViews.get(n).performClick();
        idle();
        return (MedalFragment) a.medalFragments.get(n);
    }

    View cell(MedalFragment f, int pos) {
        View d = a.getWindow().getDecorView();
        // A grid creates its children only after measure and layout; without this, getChildAt
        // returns null.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
        return f.medalGrid.getChildAt(pos);
    }

    MedalDialog tap(MedalFragment f, int pos) {
        // performItemClick runs the grid's item listener as a real tap would; the dialog returned
        // may be an older one if the tap showed none.
        f.medalGrid.performItemClick(cell(f, pos), pos, pos);
        idle();
        return (MedalDialog) ShadowDialog.getLatestDialog();
    }

    static int icon(View v, int id) {
        // getCreatedFromResId gives the resource id a drawable was loaded from, so icons can be
        // compared as ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View w(MedalDialog d) {
        return d.getWindow().getDecorView();
    }

    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void fourPagesWithHeadingsCountsTitlesAndBack() {
        m(0, "a", 2, 0);
        m(0, "b", 1, 1);
        m(0, "c", 2, 2);
        m(2, "d", 2, 0);
        open();
        int[] heads = {R.string.medal_first, R.string.medal_continuity, R.string.medal_cumulative, R.string.medal_complete};
        // "2/3" counts the status-2 items among page 0's three; empty pages show "0/0".
        String[] counts = {"2/3", "0/0", "1/1", "0/0"};
        // Pages are visited from last to first, each through its title, so ending on page 0 lets
        // titleOne's selected background be checked.
        for (int n = 3; n >= 0; n--) {
            MedalFragment f = page(n);
            assertEquals(n, a.viewPager.currentItem);
            assertEquals(a.getString(heads[n]), f.contentText.getText().toString());
            assertEquals(counts[n], f.medalNumText.getText().toString());
            for (int t = 0; t < 4; t++) {
                TextView title = a.titleViews.get(t);
                // The selected title has white text and a non-colour background; the others keep a
                // ColorDrawable and the faded colour, and only the selected page's view is
                // visible.
                assertEquals(a.getColor(t == n ? R.color.white : R.color.color_5EFFFFFF), title.getCurrentTextColor());
                assertEquals(t != n, title.getBackground() instanceof ColorDrawable);
                View v = a.medalFragments.get(t).getView();
                assertEquals(t == n, v != null && v.getVisibility() == View.VISIBLE);
            }
        }
        assertEquals(R.drawable.medal_title_bg, bg(a.titleOne));
        Spanned s = (Spanned) ((MedalFragment) a.medalFragments.get(0)).medalNumText.getText();
        // Only the earned count, the "2" before the slash, is coloured orange, so the span ends at
        // index 1.
        ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals(a.getColor(R.color.color_FFFF6D03), span.getForegroundColor());
        assertEquals(1, s.getSpanEnd(span));
        // A recreated activity still holds four fragments, with none added from the saved state.
        assertEquals(4, Robolectric.buildActivity(MedalActivity.class).setup().recreate().get().medalFragments.size());
        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gridShowsEachStatusAndPlacesNumberedNames() {
        // The number after the comma orders the grid and is cut from the shown name; all three
        // items have imageIndex 0, yet the expected icon columns follow the cell position.
        m(1, "x,3", 2, 0);
        m(1, "y,1", 0, 0);
        m(1, "z,2", 1, 0);
        open();
        MedalFragment f = page(1);
        View c = cell(f, 0);
        // Status 0 shows the default icon and the bare name; status 1 shows the waiting icon, a
        // "领50金币" label built from reward and the medal_grid_stay background; status 2 shows the
        // finished icon and the name.
        assertEquals(MedalConfig.defaultMedalIcon, icon(c, R.id.medal_grid_img));
        assertEquals("y", text(c, R.id.medal_grid_text));
        c = cell(f, 1);
        assertEquals(MedalConfig.stayMedalIcons[1][1], icon(c, R.id.medal_grid_img));
        assertEquals("领50金币", text(c, R.id.medal_grid_text));
        assertEquals(R.drawable.medal_grid_stay, bg(c.findViewById(R.id.medal_grid_text)));
        c = cell(f, 2);
        assertEquals(MedalConfig.finishMedalIcons[1][2], icon(c, R.id.medal_grid_img));
        assertEquals("x", text(c, R.id.medal_grid_text));
        // The stored name keeps its suffix, so the cut is made only for display.
        assertEquals("x,3", MedalConfig.distanceMedals.get(0).medalName);
    }

    @Test
    public void tapOpensDialogThatOnlyItsBackButtonCloses() {
        m(0, "a", 0, 0);
        m(0, "b", 2, 1);
        m(0, "c", 3, 2);
        open();
        MedalFragment f = page(0);
        MedalDialog d = tap(f, 0);
        assertTrue(d.isShowing());
        assertEquals("a", text(w(d), R.id.dialog_medal_text));
        assertEquals("ta", text(w(d), R.id.dialog_medal_content));
        assertEquals(MedalConfig.defaultMedalIcon, icon(w(d), R.id.dialog_medal_img));
        // The back key does not close the dialog; only dialog_medal_back does.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        d.findViewById(R.id.dialog_medal_back).performClick();
        assertFalse(d.isShowing());

        d = tap(f, 1);
        assertEquals(MedalConfig.finishMedalIcons[0][1], icon(w(d), R.id.dialog_medal_img));
        assertEquals("tb", text(w(d), R.id.dialog_medal_content));
        // After a click on the status-2 dialog's content and a tap on the status-3 cell, the
        // newest dialog is still d, so neither showed one; only status 2 counts toward "1/3".
        d.findViewById(R.id.dialog_medal_content).performClick();
        assertSame(d, tap(f, 2));
        assertEquals("1/3", f.medalNumText.getText().toString());
    }

    @Test
    public void claimMarksMedalEarnedAndShowsSuccess() {
        MedalInfo claimed = m(3, "a,2", 1, 1);
        MedalInfo other = m(3, "b,1", 0, 0);
        open();
        MedalFragment f = page(3);
        // The cell is fetched before the claim so the same view can be checked for its new icon
        // afterwards.
        View c = cell(f, 1);
        MedalDialog d = tap(f, 1);
        assertEquals(MedalConfig.stayMedalIcons[3][1], icon(w(d), R.id.dialog_medal_img));
        assertEquals(a.getString(R.string.medal_dialog_coin_get), text(w(d), R.id.dialog_medal_content));
        // The content click on a status-1 dialog sets status 2 on the adapter item and on the same
        // MedalInfo in the list, leaves the other item alone, updates the count to "1/2" and shows
        // a second dialog in mode 1.
        d.findViewById(R.id.dialog_medal_content).performClick();
        assertEquals(MedalConfig.finishMedalIcons[3][1], icon(c, R.id.medal_grid_img));
        assertEquals(2, f.medalAdapter.items.get(1).status);
        assertEquals(2, claimed.status);
        assertEquals(0, other.status);
        assertEquals("1/2", f.medalNumText.getText().toString());
        MedalDialog ok = (MedalDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ok.mode);
        assertEquals(a.getString(R.string.medal_dialog_coin_succ), text(w(ok), R.id.dialog_medal_content));
        assertEquals(MedalConfig.finishMedalIcons[3][1], icon(w(ok), R.id.dialog_medal_img));
        // The success dialog closes on its own content click.
        ok.findViewById(R.id.dialog_medal_content).performClick();
        assertFalse(ok.isShowing());
    }

    @Test
    public void claimOnEachPageMarksItsOwnList() {
        for (int t = 0; t < 4; t++) {
            m(t, "n,1", 1, 0);
        }
        open();
        // After the claim on page t, lists t to 3 hold 2 and those below t still hold 1, so each
        // claim touches only its own list.
        for (int t = 3; t >= 0; t--) {
            tap(page(t), 0).findViewById(R.id.dialog_medal_content).performClick();
            for (int u = 0; u < 4; u++) {
                assertEquals(u >= t ? 2 : 1, lists[u].get(0).status);
            }
        }
    }

    @Test
    public void dialogIconRowFollowsParentId() {
        open();
        MedalFragment f = (MedalFragment) a.medalFragments.get(0);
        // Each row r gets a different parentId and imageIndex 7 - r, so swapping row and column
        // would show; dialogs are built directly, not through the grid.
        for (int r = 0; r < 5; r++) {
            MedalInfo i = m(0, "a", 1, 7 - r);
            // The fifth parentId, "X", matches none of P, and both dialogs then show no drawable.
            i.parentId = r < 4 ? P[r] : "X";
            ImageView stay = new MedalDialog(a, f, i, 0).findViewById(R.id.dialog_medal_img);
            // Setting status 2 on the same item switches the dialog from the waiting icon set to
            // the finished one.
            i.status = 2;
            ImageView finish = new MedalDialog(a, f, i, 0).findViewById(R.id.dialog_medal_img);
            if (r < 4) {
                assertEquals(MedalConfig.stayMedalIcons[r][7 - r], shadowOf(stay.getDrawable()).getCreatedFromResId());
                assertEquals(MedalConfig.finishMedalIcons[r][7 - r], shadowOf(finish.getDrawable()).getCreatedFromResId());
            } else {
                assertNull(stay.getDrawable());
                assertNull(finish.getDrawable());
            }
        }
    }
}
