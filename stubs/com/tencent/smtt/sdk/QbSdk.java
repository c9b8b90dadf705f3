// Stand-in for Tencent X5's QbSdk: the X5 core is never there, so pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static volatile boolean initStarted;

    public static void initX5Environment(Context context, Object callback) {
        initStarted = true;
    }

    public static boolean isX5Started() {
        return initStarted;
    }
}
