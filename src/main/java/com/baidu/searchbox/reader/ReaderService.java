/*
 * An intent toggles enabled. While it is on, checkTask runs at once and then reposts itself every
 * CHECK_INTERVAL on the main looper; each run compares the current time of day with the
 * controller's switch times and switches the theme only when the two disagree. Turning it off
 * clears the pending check and stops the service.
 */
package com.baidu.searchbox.reader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Calendar;

import app.novel.book.model.core.ReaderContext;
import reader.ui.control.ReaderController;

/**
 * Switches the reader between its day and night themes by the time of day while auto switching
 * is on (action ENABLE_AUTO_SWITCH, extra "enable"). The switch times are the controller's
 * auto-switch day and night times (ms after midnight); the time is checked once a minute.
 */
public class ReaderService extends Service {

    public static final String ACTION_ENABLE_AUTO_SWITCH = "com.baidu.searchbox.reader.action.ENABLE_AUTO_SWITCH";
    public static final long CHECK_INTERVAL = 60 * 1000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean enabled;

    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            applyTheme(System.currentTimeMillis());
            if (enabled) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_ENABLE_AUTO_SWITCH.equals(intent.getAction())) {
            // Removing first keeps a second enable from starting a second check loop.
            handler.removeCallbacks(checkTask);
            enabled = intent.getBooleanExtra("enable", false);
            if (enabled) {
                handler.post(checkTask);
            } else {
                stopSelf();
            }
        }
        // Not restarted after being killed; a new enabling intent is needed.
        return START_NOT_STICKY;
    }

    /**
     * Night runs from the night time to the day time, across midnight when the night time is the
     * later one.
     */
    public static boolean isNightAt(long timeOfDay, long dayTime, long nightTime) {
        if (nightTime > dayTime) {
            // Across midnight: with day 07:00 (25,200,000) and night 22:00 (79,200,000), 23:00 and
            // 06:00 count as night and noon does not.
            return timeOfDay >= nightTime || timeOfDay < dayTime;
        }
        // Same-day night, e.g. night 01:00 to day 06:00; when both times are equal the test never
        // holds, so it is always day.
        return timeOfDay >= nightTime && timeOfDay < dayTime;
    }

    public void applyTheme(long now) {
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        if (controller == null) {
            // With no reader open nothing happens, but checkTask keeps polling while enabled.
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Milliseconds since midnight by the device clock; 13:05:30 gives 47,130,000.
        long timeOfDay = ((calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60L
                + calendar.get(Calendar.SECOND)) * 1000L;
        boolean night = isNightAt(timeOfDay, controller.getAutoSwitchDayTime(), controller.getAutoSwitchNightTime());
        if (night != controller.isNightTheme()) {
            if (night) {
                controller.switchToNightTheme();
            } else {
                controller.switchToDayTheme();
            }
            // Repaints only after an actual switch.
            controller.repaint();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
