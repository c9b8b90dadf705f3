/*
 * Gives the search-page JS bridges a shared Context and the calls each bridge must supply. attach
 * sets up a WebView for those pages and installs PageClient, which keeps web links inside the view
 * and sends any other scheme to the system as a VIEW intent.
 */
package bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import util.Logger;

/**
 * Base of the JS bridges that the search pages call. app.search.web.WebBridgeBase named the same
 * class (attach), so its callers use this one.
 */
public abstract class WebBridgeBase {

    protected final Context context;

    /**
     * Subclasses use this context for the bridge's whole lifetime.
     */
    public WebBridgeBase(Context context) {
        this.context = context;
    }

    /** Calls the page's JS function jsMethod with args; returns whether the script was handed on. */
    protected abstract boolean executeJsMethod(String jsMethod, Object... args);

    public abstract long getSdkVersion();

    /**
     * Makes the WebView fit for the search pages: JavaScript and DOM storage on, http(s) links
     * stay in the WebView, other schemes go to the app that handles them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void attach(final Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient(activity));
    }

    public static class PageClient extends WebViewClient {

        private final Activity activity;

        public PageClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https itself, and a null url is left
            // to the WebView the same way.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // startActivity throws when no app takes the scheme; the error is only logged.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (RuntimeException e) {
                Logger.e("AGS.WebBridge", "no app for " + url + ": " + e);
            }
            // true is returned even when the launch failed, so the WebView never tries to load a
            // non-web scheme itself.
            return true;
        }
    }
}
