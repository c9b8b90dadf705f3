/*
 * Thin wrappers over android.util.Log at info and error level; String.valueOf turns a null message
 * into the text "null" instead of passing null on.
 */
package com.zj.zjsdk.sdk.b;

import android.util.Log;

/**
 * The SDK shell's log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logThrowable(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
