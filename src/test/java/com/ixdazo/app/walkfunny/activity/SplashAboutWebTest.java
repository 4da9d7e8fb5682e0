/*
 * Robolectric tests that drive the splash, about and web view activities and check what the user
 * sees and which intents each one starts. Every test starts from cleared StepPrefs, so the splash
 * screen takes its first-run path and shows the consent dialog unless a test stores FIRST as
 * false. The helpers text and click both take the n-th ClickableSpan that getSpans returns for a
 * TextView. click fires that span and then pops the next activity intent the shadow recorded, so
 * each click is read back before the next one.
 */
package com.ixdazo.app.walkfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import app.pedometer.StepPrefs;
import com.ixdazo.app.walkfunny.AppStart;
import com.zljh.walk.gs2.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashAboutWebTest {
    @Before
    public void firstRun() {
        // With FIRST removed, getBoolean("FIRST", true) reads true, so launch treats this as the
        // first run and shows the consent dialog.
        StepPrefs.instance.prefs.edit().clear().commit();
    }

    /** Clicks the n-th link of the text view and returns the activity intent it started. */
    private static Intent click(Activity activity, TextView view, int n) {
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        spans[n].onClick(view);
        // getNextStartedActivity removes the intent it returns, so reading twice after one click
        // gives null the second time.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(TextView view, int n) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan span = text.getSpans(0, view.length(), ClickableSpan.class)[n];
        // The link's visible text is the characters between the span's start and end, so a link
        // and its title can be checked together.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void consentDialogHoldsUntilAnsweredAndLinksOpenTermsThenPolicy() throws Exception {
        Activity splash = AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back must not dismiss the dialog; it has to stay until agree or decline is pressed.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        TextView description = dialog.findViewById(R.id.description);
        assertEquals("《服务条款》", text(description, 0));
        assertEquals("《隐私政策》", text(description, 1));
        Intent terms = click(splash, description, 0);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(splash.getString(R.string.tos), terms.getDataString());
        assertEquals(splash.getString(R.string.pp), click(splash, description, 1).getDataString());

        // Agreeing is the only path shown here that closes the dialog, stores FIRST as false and
        // moves on to MainActivity.
        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(StepPrefs.instance.prefs.getBoolean("FIRST", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineClosesTheAppAndTheDialogShowsAgain() throws Exception {
        Activity splash = AppStart.launch();
        // Declining finishes the splash, starts nothing and leaves FIRST unset, which is why the
        // relaunch below shows the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.not_used_btn).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(StepPrefs.instance.prefs.getBoolean("FIRST", true));
        // The reset drops the first dialog, so getLatestDialog below can only return one made by
        // the second launch.
        ShadowDialog.reset();
        AppStart.launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterLaunchOpensMainAfterThreeSeconds() throws Exception {
        // With FIRST stored as false, no dialog is made and the splash waits on a delayed
        // main-looper post instead.
        StepPrefs.instance.prefs.edit().putBoolean("FIRST", false).commit();
        Activity splash = AppStart.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Idling 2900 ms and then 100 ms more brackets the 3000 ms delay: nothing has started at
        // 2900 ms, and MainActivity has started at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndLinksOpenPolicyAgreementAndMail() {
        // setup runs create, start and resume, so the views and their link spans exist before they
        // are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        TextView links = about.findViewById(R.id.privacy_policy_terms_of_service);
        assertTrue(text(links, 0).startsWith("《隐私政策"));
        Intent policy = click(about, links, 0);
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        // urlType is a string extra: "0" opens the policy and "1" the user agreement, the same
        // values that web() below feeds to WebViewActivity.
        assertEquals("0", policy.getStringExtra("urlType"));
        assertTrue(text(links, 1).contains("《用户协议》"));
        assertEquals("1", click(about, links, 1).getStringExtra("urlType"));
        Intent mail = click(about, about.findViewById(R.id.feed), 0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Builds a WebViewActivity with only the urlType extra and returns its WebView, whose shadow
     * records every URL it loads.
     */
    private static WebView web(String urlType) {
        Intent intent = new Intent().putExtra("urlType", urlType);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_webView);
    }

    @Test
    public void webViewLoadsPolicyForZeroTermsOtherwiseAndKeepsLinksInside() {
        WebView policy = web("0");
        assertEquals(policy.getContext().getString(R.string.pp), shadowOf(policy).getLastLoadedUrl());
        WebView terms = web("1");
        assertEquals(terms.getContext().getString(R.string.tos), shadowOf(terms).getLastLoadedUrl());
        // A true result together with the URL loading in this same WebView shows that links are
        // followed inside the activity rather than handed to another app.
        assertTrue(shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms, "http://localhost/next.html"));
        assertEquals("http://localhost/next.html", shadowOf(terms).getLastLoadedUrl());
    }
}
