/*
 * Checks the first-run path end to end. With stored preferences emptied, the launcher opens
 * SplashActivity, Agree on its consent dialog leads to MainActivity, and the home fragment is
 * shown inside the main_fragment container.
 */
package com.ixdazo.app.walkfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import app.pedometer.StepPrefs;
import app.walk.main.MainFragment;
import com.ixdazo.app.walkfunny.activity.MainActivity;
import com.ixdazo.app.walkfunny.activity.SplashActivity;
import com.zljh.walk.gs2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensSplashAndAgreeOpensHome() throws Exception {
        // commit writes synchronously, so the empty state is in place before the splash reads it.
        StepPrefs.instance.prefs.edit().clear().commit();
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.agree_btn).performClick();
        MainActivity main = (MainActivity) AppStart.next(splash);
        MainFragment home = main.homeFragment;
        assertTrue(home.isAdded() && home.isVisible());
        // The fragment's view must be a direct child of main_fragment, not nested deeper.
        assertEquals(main.findViewById(R.id.main_fragment), home.getView().getParent());
    }
}
