/*
 * Builds the About screen. A policy line is split at "&" into two black link spans, the label
 * shows the installed version name, and a feedback line's text after a full-width colon becomes an
 * email link. onClick closes the screen only for the back view.
 */
package com.ixdazo.app.walkfunny.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.ui.event.EmailLinkSpan;
import com.walk.app.core.event.PolicyLinkSpan;
import com.walk.app.core.event.UserAgreementLinkSpan;

import com.zljh.walk.gs2.R;

public class AboutActivity extends Activity implements View.OnClickListener {
    public AboutActivity() {
        super();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back) {
            super.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        TextView policyView = this.findViewById(R.id.privacy_policy_terms_of_service);
        Spanned policyText = Html.fromHtml(this.getResources().getString(R.string.privacy_policy_terms_of_service));
        SpannableString policySpannable = new SpannableString(policyText);
        // The resource text must contain "&". If indexOf returned -1, the first span would end at
        // -2 and setSpan would throw. Example: in "AB & CD" the index is 3, so the policy span
        // covers "AB" (0 to 2) and the agreement span covers " CD" (4 to 7).
        int separatorIndex = policySpannable.toString().indexOf("&");
        PolicyLinkSpan policySpan = new PolicyLinkSpan(this);
        // The policy link stops one character before "&" and the agreement link starts just after
        // it, so those two characters stay plain text.
        policySpannable.setSpan(policySpan, 0, separatorIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Black replaces the default link colour.
        policySpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, separatorIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UserAgreementLinkSpan agreementSpan = new UserAgreementLinkSpan(this);
        policySpannable.setSpan(agreementSpan, separatorIndex + 1, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policySpannable.setSpan(new ForegroundColorSpan(Color.BLACK), separatorIndex + 1, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyView.setText(policySpannable);
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView titleView = this.findViewById(R.id.title);
        this.findViewById(R.id.back).setOnClickListener(this);
        TextView versionView = this.findViewById(R.id.about_app_version);
        // onClick reacts only to R.id.back, so taps on the version label have no effect.
        versionView.setOnClickListener(this);
        PackageManager packageManager = this.getPackageManager();
        try {
            // If the package lookup fails, the label keeps its layout text and the exception is
            // only printed.
            versionView.setText("v" + packageManager.getPackageInfo(this.getPackageName(), 0).versionName);
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView feedView = this.findViewById(R.id.feed);
        Spanned feedText = Html.fromHtml(this.getResources().getString(R.string.feed_description));
        SpannableString feedSpannable = new SpannableString(feedText);
        String feedString = feedSpannable.toString();
        int colonIndex = feedString.indexOf("：");
        String address = feedString.substring(colonIndex + 1);
        feedSpannable.setSpan(new EmailLinkSpan(this, address), colonIndex + 1, feedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This colour overrides the default link colour over the same range as the email span.
        feedSpannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.main_color_FF2358c5)), colonIndex + 1, feedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedView.setText(feedSpannable);
        feedView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void finish() {
        super.finish();
    }
}
