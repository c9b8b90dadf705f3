// Stand-in for Tencent X5's WebView: the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Unlike the X5 WebView, which is a FrameLayout around its own core, this subclasses the system
 * WebView directly.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
