package app.reader.core.view.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UiThreadUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    public static void runDelayed(Runnable task, int delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
