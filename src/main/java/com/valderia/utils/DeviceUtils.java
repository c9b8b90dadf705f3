/*
 * Reads the device's IMEI through the TelephonyManager of the context ConfigStore holds, choosing
 * the call by Android version and turning any failure or null into an empty string.
 */
package com.valderia.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valderia.config.ConfigStore;

/**
 * Device identity for the coin server.
 */
public class DeviceUtils {

    /** The phone's IMEI, or "" when the device has none or the app may not read it. */
    public static String getImei() {
        Context context = ConfigStore.getContext();
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from Android O on; older releases only offer getDeviceId.
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
        } catch (Throwable e) {
        } // no phone service or no permission
        return imei == null ? "" : imei;
    }
}
