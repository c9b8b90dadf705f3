/*
 * Static helpers for the ad views: tasks are run on the main thread, subscriptions are forwarded
 * to the shared AdEventBus, and the night colour filter comes from the core AppUtils of the same
 * name.
 */
package app.app.novel.media.event.kit;

import android.graphics.ColorFilter;
import android.os.Handler;
import android.os.Looper;

import app.app.novel.app.AdEventBus;
import novel.reader.sdk.base.callback.EventCallback;

/**
 * Main-thread posting, event subscription and the night colour filter of the ad views.
 */
public final class AppUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppUtils() {
    }

    public static void runOnMain(Runnable task) {
        // On the main thread the task runs at once and synchronously; on any other thread it is
        // queued to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void subscribe(Object owner, Class<?> eventClass, EventCallback callback) {
        AdEventBus.getInstance().register(owner, eventClass, callback);
    }

    public static ColorFilter getNightColorFilter() {
        return novel.app.core.business.common.utils.AppUtils.getNightColorFilter();
    }
}
