/*
 * Thin wrapper over android.util.Log that writes everything under the single tag "NovelAd". info
 * puts the caller's tag in front of the message, and warn and error pass values through
 * String.valueOf so that null prints as "null".
 */
package app.app.novel.util.core;

import android.util.Log;

/**
 * Log of the reader and shelf ad views.
 */
public final class AdLog {
    private static final String TAG = "NovelAd";

    private AdLog() {
    }

    public static void info(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /**
     * Marks that a step of the named view ran.
     */
    public static void mark(String tag) {
        Log.d(TAG, tag);
    }
}
