/*
 * Writes a throwable with its stack trace to the Android warning log, always under the one tag
 * below.
 */
package ads.sdk.core.base.util;

import android.util.Log;

/**
 * Log of the ad data layer.
 */
public final class AdLog {
    private static final String TAG = "AdSdk";

    private AdLog() {
    }

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
