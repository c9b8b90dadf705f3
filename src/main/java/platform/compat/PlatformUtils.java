/*
 * Static helpers for three platform differences: whether the system controls the screen timeout,
 * logging an error tagged with an activity's class name, and making named threads. The timeout
 * check reads the shared static appContext, so until that is set the check treats the system as in
 * control on API 23 and later.
 */
package platform.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Platform differences the reader works around: who controls the screen timeout, error reports,
 * and named threads.
 */
public final class PlatformUtils {

    /**
     * The application context, set by the reader when it starts.
     */
    public static Context appContext;

    private PlatformUtils() {
    }

    /**
     * True when the system keeps the screen timeout to itself: from API 23 the app may change it
     * only with the WRITE_SETTINGS grant.
     */
    public static boolean isSystemScreenControl() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return appContext == null || !Settings.System.canWrite(appContext);
    }

    public static void reportError(Activity activity, String error) {
        // String.valueOf turns a null error into "null", and a null activity leaves the text after
        // " in " empty, so logging never fails on null input.
        Log.e("PlatformUtils", new StringBuilder(String.valueOf(error)).append(" in ")
                .append(activity != null ? activity.getClass().getName() : "").toString());
    }

    public static Thread newThread(Runnable task, String name) {
        return new Thread(task, name);
    }
}
