/*
 * All state is static and shared by the process. start posts a callback that reposts itself on a
 * main-looper Handler, so every page turn runs on the main thread one interval after the last.
 * stop and cancelPending remove the queued callback, and resume reuses the widget and interval
 * kept from the last start. The widget is held weakly, so once it is released the run ends at the
 * next tick.
 */
package reader.ui.text.view.android.scroll;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * Automatic page turning: while it runs, the widget turns to the next page every interval. It
 * stops by itself at the book's last page. pausedOnLeave marks a run stopped because the reader
 * left the screen, to be resumed on return.
 */
public final class AutoScrollManager {
    /**
     * True while pages are being turned.
     */
    public static volatile boolean scrolling;
    /**
     * True while automatic page turning is switched on (it may be paused).
     */
    public static volatile boolean running;
    public static volatile boolean pausedOnLeave;
    public static Runnable callback;
    public static WeakReference<ZLAndroidWidget> widgetRef;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long intervalMillis = 5000L;

    private AutoScrollManager() {
    }

    /**
     * Starts turning the widget's pages every intervalMillis ms.
     */
    public static void start(ZLAndroidWidget widget, long interval) {
        // Removes the queued callback of an earlier run first, so the old loop and the new one do
        // not both tick.
        cancelPending();
        widgetRef = new WeakReference<>(widget);
        intervalMillis = interval;
        running = true;
        scrolling = true;
        callback = new Runnable() {
            @Override
            public void run() {
                ZLAndroidWidget target = widgetRef != null ? widgetRef.get() : null;
                // Ends the run when stop cleared scrolling, when the widget is gone, or when
                // turnPage returns false. running is set to false only here, not in stop.
                if (!scrolling || target == null || !target.turnPage(true)) {
                    stop();
                    running = false;
                    return;
                }
                // Reposts itself, reading intervalMillis afresh on each tick.
                handler.postDelayed(this, intervalMillis);
            }
        };
        handler.postDelayed(callback, intervalMillis);
    }

    /**
     * Starts again with the widget and interval of the last run.
     */
    public static void resume() {
        ZLAndroidWidget widget = widgetRef != null ? widgetRef.get() : null;
        if (widget != null) {
            start(widget, intervalMillis);
        }
    }

    public static void stop() {
        // scrolling is cleared before the callback is removed, so a tick that is already running
        // sees it and ends the loop.
        scrolling = false;
        cancelPending();
    }

    /**
     * Drops the page turn that is waiting.
     */
    public static void cancelPending() {
        if (callback != null) {
            handler.removeCallbacks(callback);
        }
    }

    public static void setPausedOnLeave(boolean paused) {
        pausedOnLeave = paused;
    }
}
