/*
 * Wraps android.util.Log and prefixes every tag. Dsp.isDebugLogEnable is read on each call, so
 * switching it takes effect at the next message.
 */
package com.garlaren.dsp.internal.device;

import android.util.Log;

import com.garlaren.dsp.Dsp;

/**
 * SDK log. Errors and warnings are always written; the rest only with Dsp debug logging on.
 */
public final class Logger {
    /**
     * A tag of "Net" is written as "DSP-Net".
     */
    private static final String PREFIX = "DSP-";

    private Logger() {
    }

    public static void verbose(String tag, String message) {
        if (Dsp.isDebugLogEnable()) {
            Log.v(PREFIX + tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (Dsp.isDebugLogEnable()) {
            Log.i(PREFIX + tag, message);
        }
    }

    public static void log(String tag, String message) {
        // Passes a null throwable, so Log.d prints the message without a stack trace.
        log(tag, message, null);
    }

    public static void log(String tag, String message, Throwable throwable) {
        if (Dsp.isDebugLogEnable()) {
            Log.d(PREFIX + tag, message, throwable);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, message, throwable);
    }
}
