/*
 * Creates a WebView with JavaScript on. When the context is an Activity, it adds each bridge
 * JsBridges holds for that activity.
 */
package com.zj.zjsdkplug.internal.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of the plugin's pages, with the app's JS bridges of the activity added.
 */
public class WebPages {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static WebView newWebView(Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A context that is not an Activity gets no bridges.
        if (context instanceof Activity) {
            for (Object bridge : JsBridges.forActivity((Activity) context)) {
                // The JS name is the bridge's simple class name, so two bridges of the same class
                // on one activity share a name.
                webView.addJavascriptInterface(bridge, bridge.getClass().getSimpleName());
            }
        }
        return webView;
    }
}
