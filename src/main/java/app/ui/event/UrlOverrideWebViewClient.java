/*
 * Keeps every link followed in a WebView inside that same WebView by loading it there.
 */
package app.ui.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdazo.app.walkfunny.activity.WebViewActivity;

public class UrlOverrideWebViewClient extends WebViewClient {
    public UrlOverrideWebViewClient(WebViewActivity activity) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells WebView the URL has already been handled.
        return true;
    }
}
