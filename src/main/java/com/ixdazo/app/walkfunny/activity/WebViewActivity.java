/*
 * Loads one of two URLs from string resources into a WebView, chosen by the "urlType" intent
 * extra: "0" loads R.string.pp and any other value loads R.string.tos.
 */
package com.ixdazo.app.walkfunny.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import app.ui.event.UrlOverrideWebViewClient;

import com.zljh.walk.gs2.R;

public class WebViewActivity extends Activity {
    public WebViewActivity() {
        super();
        this.urlType = "0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webview);
        this.webView = this.findViewById(R.id.web_webView);
        // Callers must supply urlType. When it is absent, getStringExtra returns null and replaces
        // the constructor's "0", and equals then throws.
        this.urlType = this.getIntent().getStringExtra("urlType");
        Log.d("TAG", "onCreate: activity_webview " + this.urlType);
        if(this.urlType.equals("0")) {
            this.webView.loadUrl(this.getString(R.string.pp));
        }
        else {
            this.webView.loadUrl(this.getString(R.string.tos));
        }

        this.webView.setWebViewClient(new UrlOverrideWebViewClient(this));
    }

    
    public String urlType;
    public WebView webView;
}
