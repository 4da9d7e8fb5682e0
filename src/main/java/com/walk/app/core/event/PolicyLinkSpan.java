/*
 * Turns a run of text into a link: a tap starts WebViewActivity from the held activity and passes
 * urlType as an extra, so one web activity can serve several pages. Subclasses change only the
 * urlType.
 */
package com.walk.app.core.event;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixdazo.app.walkfunny.activity.WebViewActivity;

/**
 * About's privacy policy link: opens WebViewActivity with urlType "0", which loads pp.
 */
public class PolicyLinkSpan extends ClickableSpan {
    /**
     * Kept for the span's whole life and used both as the Intent's context and to start the page,
     * so it must not be null.
     */
    public final Activity activity;
    /**
     * Read by WebViewActivity from the "urlType" extra; any string is passed on unchecked.
     */
    public final String urlType;

    public PolicyLinkSpan(Activity activity) {
        this(activity, "0");
    }

    public PolicyLinkSpan(Activity activity, String urlType) {
        this.activity = activity;
        this.urlType = urlType;
    }

    @Override
    public void onClick(View widget) {
        // A new Intent is built on each tap, so extras from an earlier click never carry over.
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("urlType", this.urlType);
        this.activity.startActivity(intent);
    }
}
