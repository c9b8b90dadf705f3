/*
 * Wraps one Android CountDownTimer with a fixed one-second interval; start cancels any running
 * countdown first, so a timer never runs two at once. The listener is read on every tick, so it
 * may be set or swapped after start.
 */
package app.novel.support;

import android.os.CountDownTimer;

/**
 * Counts a span of time down on the main thread and tells its listener, once a second, how many
 * seconds are left; type is handed back with each tick so one listener can tell timers apart.
 */
public class ReadingTimer {

    public final long durationMillis;
    public final int type;
    public TimerCallback listener;
    public CountDownTimer countDown;

    public ReadingTimer(long durationMillis, int type) {
        this.durationMillis = durationMillis;
        this.type = type;
    }

    public void start() {
        cancel();
        countDown = new CountDownTimer(durationMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Seconds are rounded down: 4999 ms left reports 4.
                    listener.onTick(type, (int) (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish(type);
                }
            }
        };
        countDown.start();
    }

    public void cancel() {
        if (countDown != null) {
            countDown.cancel();
            // Clearing the reference means cancel has no effect when called again, or before any
            // start.
            countDown = null;
        }
    }
}
