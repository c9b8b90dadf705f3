/*
 * Static debug and error logging through Android's Log; the class is never instantiated, and a
 * null message becomes the text "null".
 */
package app.novel.book.model.util;

import android.util.Log;

/**
 * The reader's debug and error log.
 */
public final class ReaderLog {

    private ReaderLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
