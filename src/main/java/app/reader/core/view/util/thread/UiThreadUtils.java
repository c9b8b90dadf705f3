/*
 * Posts delayed work to a Handler bound to the main Looper, created once when the class loads.
 */
package app.reader.core.view.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UiThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    /**
     * Runs task on the main thread after delayMillis ms.
     */
    public static void runDelayed(Runnable task, long delayMillis) {
        // The delay is measured on the uptime clock, so time spent in deep sleep does not count.
        MAIN.postDelayed(task, delayMillis);
    }
}
