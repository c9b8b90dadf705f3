/*
 * Wraps android.util.Log, prefixing every tag with "ZjSdk-" and turning null messages into the
 * text "null". verbose, debug and info check the shared debugEnabled flag set by init. log, warn
 * and error always write. printError prints to standard error instead of the Android log.
 */
package com.zj.zjsdkplug.internal.utils;

import android.content.Context;
import android.util.Log;

/**
 * The plugin's log. Debug, info and verbose lines are written only when the app inits the SDK
 * with debug on; warnings and errors always.
 */
public class Logger {
    private static final String PREFIX = "ZjSdk-";

    /**
     * Declared volatile so a value set by init is seen by threads that log afterwards. It is false
     * until init runs, so debug lines written before then are dropped.
     */
    public static volatile boolean debugEnabled;

    /**
     * context is not used; only the flag is kept.
     */
    public static void init(Context context, boolean debug) {
        debugEnabled = debug;
    }

    public static void log(String tag, String msg) {
        // Unlike info, this writes at info level even when debug is off.
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.i(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, Throwable t) {
        // The message becomes "null" when only a throwable is given.
        debug(tag, null, t);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.d(PREFIX + tag, String.valueOf(msg), t);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.i(PREFIX + tag, String.valueOf(msg), t);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void error(Throwable t) {
        // Tag "ZjSdk-error"; the message is the throwable's toString, or "null" for a null
        // throwable.
        Log.e(PREFIX + "error", String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    /**
     * An uncaught error with the name of its thread.
     */
    public static void logError(String tag, String threadName, Throwable t) {
        // The thread name is written as the message, under the caller's tag.
        Log.e(PREFIX + tag, String.valueOf(threadName), t);
    }

    public static void printError(Throwable t) {
        if (t != null) {
            // Goes to standard error, not the Android log, and ignores the debug flag; a null
            // throwable does nothing.
            t.printStackTrace();
        }
    }
}
