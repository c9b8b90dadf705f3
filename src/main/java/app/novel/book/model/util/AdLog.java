/*
 * Keeps one shared pause flag for the ad and danmu layer, beside static debug and error logging
 * through Android's Log; pause() and resume() only flip paused.
 */
package app.novel.book.model.util;

import android.util.Log;

/**
 * The reader's log for its ad and danmu layer. The danmu display pauses with the reader and
 * resumes with it; resume() records that it shows again.
 */
public final class AdLog {

    private static final AdLog INSTANCE = new AdLog();

    public boolean paused;

    public static AdLog getInstance() {
        return INSTANCE;
    }

    /**
     * A null message is logged as the text "null", because String.valueOf turns it into that.
     */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
