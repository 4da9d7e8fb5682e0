/*
 * Holds the first launch behind a terms dialog and otherwise opens MainActivity after a delay. The
 * "FIRST" preference defaults to true, so a fresh install shows a dialog that cannot be cancelled.
 * Agreeing stores false and opens MainActivity, while the other button finishes the splash. Later
 * launches post a 3-second delayed start instead. startMainActivity finishes the splash after
 * starting MainActivity, so back does not return to it.
 */
package com.ixdazo.app.walkfunny.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialog.AlertDismissClickListener;
import app.dialog.AlertDismissForwardListener;
import app.dialog.AppState;
import app.dialog.PrivacyLinkSpan;
import app.dialog.TermsLinkSpan;
import app.pedometer.StepPrefs;

import com.zljh.walk.gs2.R;

public class SplashActivity extends Activity {
    public SplashActivity() {
        super();
    }

    public static void startMainActivity(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        if (StepPrefs.instance.prefs.getBoolean("FIRST", true)) {
            // AppState is a lazily created shared instance, passed to both link spans and both
            // button listeners.
            if (AppState.instance == null) {
                AppState.instance = new AppState();
            }
            AppState appState = AppState.instance;

            View.OnClickListener agreeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StepPrefs.instance.prefs.edit().putBoolean("FIRST", false).apply();
                    SplashActivity.startMainActivity(SplashActivity.this);
                }
            };
            View.OnClickListener leaveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity.this.finish();
                }
            };

            // first launch: the user has to accept the terms before continuing
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_splash_dialog, null, false);
            TextView notUsedButton = dialogView.findViewById(R.id.not_used_btn);
            TextView agreeButton = dialogView.findViewById(R.id.agree_btn);
            TextView descriptionView = dialogView.findViewById(R.id.description);
            Spanned content = Html.fromHtml(this.getResources().getString(R.string.splash_content));
            SpannableString contentSpannable = new SpannableString(content);
            // Sets two links of six characters each: the first starts at the found text, and the
            // second starts one character after the first ends. The text must be present, because
            // indexOf's -1 would start a span at -1 and setSpan would throw.
            int termsIndex = contentSpannable.toString().indexOf("\u300a\u670d\u52a1\u6761\u6b3e\u300b");
            contentSpannable.setSpan(new TermsLinkSpan(appState, this), termsIndex, termsIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpannable.setSpan(new PrivacyLinkSpan(appState, this), termsIndex + 7, termsIndex + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(contentSpannable);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            // Each button's listener gets appState, the dialog and one of the callbacks above:
            // leaveListener for not_used_btn and agreeListener for agree_btn.
            notUsedButton.setOnClickListener(new AlertDismissClickListener(appState, dialog, leaveListener));
            agreeButton.setOnClickListener(new AlertDismissForwardListener(appState, dialog, agreeListener));
            dialog.setView(dialogView);
            // With both cancel paths turned off, back presses and outside touches leave the dialog
            // open, so the two buttons are the only way out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // A BitmapDrawable with no bitmap draws nothing. It replaces the window's default
            // background, so only the inflated layout shows.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAttributes(attributes);
            dialog.show();
        }
        else {
                // Returning users wait 3 seconds on the splash before MainActivity opens, unless
                // they left the splash by then.
                new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, because the Handler was created in onCreate on that
                    // thread's looper.
                    if (SplashActivity.this.isFinishing()) return;
                    SplashActivity.startMainActivity(SplashActivity.this);
                }
            }, 3000L);
        }
    }
}
