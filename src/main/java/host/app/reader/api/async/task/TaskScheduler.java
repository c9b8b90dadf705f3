/*
 * Hands runnables to one main-looper Handler, so they run on the main thread whatever thread posts
 * them.
 */
package host.app.reader.api.async.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs read-aloud tasks on the main thread, at once or after a delay.
 */
public final class TaskScheduler {
    private static Handler handler;

    private TaskScheduler() {
    }

    /**
     * Built lazily and under the class lock, so all callers share one handler.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
