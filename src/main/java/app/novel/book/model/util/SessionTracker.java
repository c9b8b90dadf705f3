/*
 * A lazily made singleton that adds the uptime between resume and pause into readMillis, with
 * startUptime at 0 whenever no span is open. release closes any open span and drops the singleton,
 * so the next getInstance starts again from zero.
 */
package app.novel.book.model.util;

import android.os.SystemClock;

/**
 * Adds up the time of one reading session: it runs from the first resume, stops on pause and is
 * dropped on release.
 */
public final class SessionTracker {

    private static SessionTracker instance;

    public long startUptime;
    public long readMillis;

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void resume() {
        if (startUptime == 0L) {
            startUptime = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (startUptime != 0L) {
            // Example: resumed at uptime 10000 and paused at 25000 adds 15000 and closes the span,
            // so a second pause adds nothing.
            readMillis += SystemClock.uptimeMillis() - startUptime;
            startUptime = 0L;
        }
    }

    public void release() {
        pause();
        synchronized (SessionTracker.class) {
            instance = null;
        }
    }
}
