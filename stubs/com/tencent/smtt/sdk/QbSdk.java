// Stand-in for Tencent X5's QbSdk: there is no X5 core, so its init has nothing to start and pages
// use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    /**
     * Unlike X5, which reports core initialisation through this callback, this never calls it.
     */
    public static void initX5Environment(Context context, Object callback) {
    }
}
