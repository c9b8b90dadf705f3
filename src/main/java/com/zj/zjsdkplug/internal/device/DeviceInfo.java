/*
 * Singleton that gathers device and app attributes into maps. dynamicInfo caches ids, device, OS
 * and version fields, and staticInfo caches app and SDK fields; each is filled on first use while
 * empty, and clearCache empties both so the next call fills them again. getAppInfo merges both
 * into a new map with location added and vc dropped. getDeviceIdentity picks the first available
 * id in a fixed order.
 */
package com.zj.zjsdkplug.internal.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfo {
    public static final String TAG = "DIH";

    public final ConcurrentHashMap<String, Object> staticInfo = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Object> dynamicInfo = new ConcurrentHashMap<>();

    public static DeviceInfo getInstance() {
        return SingletonHolder.getInstance();
    }

    public Map<String, Object> getDeviceInfo() {
        // ConcurrentHashMap rejects null values, so a null from any source throws, is logged, and
        // leaves only the keys put before it. A partly filled map is not empty, so it is not
        // refilled until clearCache runs.
        if (dynamicInfo.isEmpty()) {
            try {
                dynamicInfo.put("oaid", ConfigHolder.UserPrivacyConfig.getInstance().getOaid());
                dynamicInfo.put("imei", DeviceId.getImei());
                dynamicInfo.put("uuid", ConfigHolder.UserPrivacyConfig.getInstance().getUuid());
                dynamicInfo.put("brand", Build.BRAND);
                dynamicInfo.put("model", Build.MODEL);
                dynamicInfo.put("osv", Build.VERSION.RELEASE);
                dynamicInfo.put("osc", Build.VERSION.SDK_INT);
                dynamicInfo.put("vc", AppInfo.getVersionCode());
                dynamicInfo.put("vn", AppInfo.getVersionName());
                dynamicInfo.put("pn", AppInfo.getPackageName());
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
        return this.dynamicInfo;
    }

    /**
     * The order is OAID, then the cached imei if it is valid, then the Android ID, then the UUID.
     * imei is read only from dynamicInfo, so it counts only after getDeviceInfo has filled that
     * map.
     */
    public String getDeviceIdentity() {
        String identity = ConfigHolder.UserPrivacyConfig.getInstance().getOaid();
        if (TextUtils.isEmpty(identity)) {
            Object imei = dynamicInfo.get("imei");
            if (imei instanceof String) {
                identity = (String) imei;
                if (StringUtils.isValidId(identity)) {
                    return identity;
                }
            }
            identity = DeviceId.getAndroidId();
            if (TextUtils.isEmpty(identity)) {
                identity = ConfigHolder.UserPrivacyConfig.getInstance().getUuid();
            }
        }

        return identity;
    }

    public Map<String, Object> getAppInfo() {
        if (staticInfo.isEmpty()) {
            try {
                staticInfo.put("app_pkg_name", AppInfo.getPackageName());
                staticInfo.put("app_name", AppInfo.getAppName());
                staticInfo.put("app_ver", AppInfo.getVersionName());
                staticInfo.put("sdk_ver", ZjSdk.getSdkVersion(null));
                staticInfo.put("plug_ver", SdkManager.VERSION_CODE);
                staticInfo.put("android_id", DeviceId.getAndroidId());
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }

        // Copies into a plain HashMap, so removing vc and adding a freshly read location leave the
        // caches unchanged.
        Map<String, Object> info = new HashMap<>(staticInfo);
        info.putAll(getDeviceInfo());
        info.remove("vc");
        info.put("location", getLocation());
        return info;

    }

    /**
     * Returns "longitude,latitude", or "0.0000,0.0000" when nothing is available. When the
     * provider forbids SDK location access, its own Location is used; otherwise, with fine or
     * coarse permission, the last known fix from the first enabled provider that has one is used.
     */
    public final String getLocation() {
        String result = "0.0000,0.0000";
        Context context = SdkManager.getInstance().getContext();

        if (context != null) {
            if (!AdProviderRegistry.getInstance().getDeviceInfoProvider().isCanUseLocation()) {
                Location location = AdProviderRegistry.getInstance().getDeviceInfoProvider().getLocation();
                if (location == null) {
                    return result;
                }
                try {
                    return location.getLongitude() + "," + location.getLatitude();
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
                return result;
            }
            try {
                boolean coarse = false;
                boolean fine = false;
                fine = context.getPackageManager()

                        .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName())
                        == PackageManager.PERMISSION_GRANTED;

                coarse = context.getPackageManager()
                        .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName())
                        == PackageManager.PERMISSION_GRANTED;


                if (!fine && !coarse) {
                    return result;
                }
                LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only enabled providers are listed, and their order decides which fix wins.
                List<String> providers = service.getProviders(true);

                Location location;
                for (String provider : providers) {
                    location = service.getLastKnownLocation(provider);
                    if (location != null) {
                        result = location.getLongitude() + "," + location.getLatitude();
                        break;
                    }
                }
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
        return result;
    }

    public void clearCache() {
        staticInfo.clear();
        dynamicInfo.clear();
    }

    /**
     * The instance is created eagerly when the JVM initializes this holder class, which happens
     * once.
     */
    public static class SingletonHolder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();

        public static DeviceInfo getInstance() {
            return INSTANCE;
        }
    }
}
