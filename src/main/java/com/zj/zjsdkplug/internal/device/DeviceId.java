/*
 * Returns the Android ID and IMEI as strings. When the DeviceInfoProvider from AdProviderRegistry
 * says the SDK may not read a value itself, the provider's value is used instead. Neither method
 * returns null, and an unavailable value comes back empty.
 */
package com.zj.zjsdkplug.internal.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

/**
 * <p>设备ID信息获取</p>
 */
public class DeviceId {
    public static final String TAG = "DID";

    public static String getAndroidId() {
        String result = "";
        AdProviderRegistry.DeviceInfoProvider privacy = AdProviderRegistry.getInstance().getDeviceInfoProvider();
        // When reading is allowed the SDK queries settings itself; otherwise the provider's value
        // is taken.
        if (privacy.isCanUseAndroidId()) {
            Context context = SdkManager.getInstance().getContext();
            if (context != null) {
                try {
                    result = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    result = StringUtils.nullToEmpty(result);
                } catch (Throwable e) {
                    Logger.debug(TAG, "getAndroidId error");
                }
            }
        } else {
            result = privacy.getAndroidId();
        }

        return StringUtils.nullToEmpty(result);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        String result = "";
        AdProviderRegistry.DeviceInfoProvider privacy = AdProviderRegistry.getInstance().getDeviceInfoProvider();
        // When phone-state access is not allowed, the provider's single IMEI is used, or else the
        // first non-empty entry of its IMEI array.
        if (!privacy.isCanUsePhoneState()) {
            result = privacy.getImei();
            if (TextUtils.isEmpty(result)) {
                String[] imeis = privacy.getImeis();
                if (imeis == null) {
                    result = "";
                } else {
                    for (String item : imeis) {
                        if (!TextUtils.isEmpty(item)) {
                            result = item;
                            break;
                        }
                    }
                }
            }
            result = StringUtils.nullToEmpty(result);
        } else if (Build.VERSION.SDK_INT < 29) {
            //进行权限判断
            Context context = SdkManager.getInstance().getContext();
            // A direct read happens only below API 29 with READ_PHONE_STATE granted; on API 29 and
            // later the result stays empty.
            if (context != null) {
                boolean hasPermission = context.getPackageManager()
                        .checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName())
                        == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = telephonyManager.getDeviceId();
                        // Only an id that passes StringUtils.isValidId is returned; otherwise the
                        // empty result is.
                        if (StringUtils.isValidId(deviceId)) {
                            return deviceId;
                        }
                    } catch (Throwable e) {
                        //ignore
                    }
                }
            }
        }

        return result;
    }

}
