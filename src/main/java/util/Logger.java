/*
 * Thin wrappers over android.util.Log. isLoggable checks the fixed TAG at DEBUG level, but i, d
 * and e log under the caller's own tag, so that check does not gate them.
 */
package util;

import android.util.Log;

/**
 * Log of the aggregate search library. app.search.log.Logger named the same class
 * (isEnabled/log), so its callers use this one.
 */
public class Logger {

    private static final String TAG = "AGS";

    public static boolean isLoggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
