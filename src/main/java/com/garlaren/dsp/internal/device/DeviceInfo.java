/*
 * Gathers device, app, network and identifier data into one map that reports are built from.
 * collectDeviceInfo is the entry point. It first tries a JSON snapshot kept by LocalStore and
 * reads those values again when the snapshot is missing, unreadable or stale. It then adds values
 * that are read fresh on every run, such as location, IP address and uptime. The optional
 * DspCustomController is kept in a field and consulted by most getters; when it denies a
 * capability, the getter returns an empty default or takes the value the controller supplies.
 * buildReportMap copies the collected map and appends oaid, network type and proxy status read at
 * call time.
 */
package com.garlaren.dsp.internal.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.system.Os;
import android.system.StructStat;
import android.system.StructTimespec;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.DspCustomController;
import com.garlaren.dsp.internal.core.SdkContext;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance reached through getInstance; its state lives in infoMap, oaid and
 * controller, which later calls read back.
 */
public class DeviceInfo {

    /**
     * Filled only by collectDeviceInfo and cleared at its start, so keys from an earlier run never
     * survive; getWxOpenSdk, getPackageName, getUuid and buildReportMap treat an empty map as not
     * yet collected and fall back to live reads or return nothing.
     */
    public final HashMap<String, Object> infoMap = new HashMap<>();
    /**
     * Set through setOaid and used by getOaid only after both preference files hold no oaid.
     */
    public String oaid;
    /**
     * Null means no restrictions: every gate in this class tests controller != null before asking
     * it, so without a controller each getter falls through to reading the platform directly.
     */
    public DspCustomController controller = null;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, on first
     * access, and class initialization runs once under the JVM's own locking.
     */
    public static class InstanceHolder {
        public static final DeviceInfo instance = new DeviceInfo();

        public static DeviceInfo getInstance() {
            return instance;
        }
    }

    public static DeviceInfo getInstance() {
        return DeviceInfo.InstanceHolder.getInstance();
    }

    /**
     * Rebuilds infoMap from scratch; the first group of values comes from the cache or from fresh
     * reads, and the rest is read live each time. The controller passed here is stored before any
     * getter runs, so every gate below sees it.
     */
    public void collectDeviceInfo(DspCustomController controller) {
        this.controller = controller;
        // True with no controller, or when the controller allows reading installed packages; the
        // same flag is then passed to every app-install check below.
        boolean canSist = controller == null || controller.canReadInstalledPackages();
        this.infoMap.clear();
        String packageName = "";
        String androidId = "";
        String imei = "";
        String imsi = "";
        String hms = "";
        String agVer = "";
        String mac = "";
        String serial = "";
        int debuggable = 0;
        int deviceRoot = 0;
        int deviceType = 1;
        int orientation = 1;
        int width = 0;
        int height = 0;
        String operator = "0";
        String appName = "";
        String physicalMemory = "";
        String deviceName = "";
        String hardDisk = "";
        String dpi = "";
        String ppi = "";
        // Snapshot written at the end of an earlier fresh collection; an empty result leaves flag
        // true so everything is collected.
        final String data = LocalStore.INSTANCE.read();
        JSONObject jsonObject = null;
        // flag means collect fresh. It stays true when the snapshot is not valid JSON; a missing
        // "a" reads as 0, so the age is the whole epoch time and the snapshot counts as stale. A
        // timestamp later than now gives a negative age and the snapshot is kept.
        boolean flag = true;
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonObject = new JSONObject(data);
                long timestamp = jsonObject.optLong("a");
                // cached values older than three days are collected again
                flag = (System.currentTimeMillis() - timestamp) > 259200000L;
            } catch (JSONException ignore) {
            }
        }
        try {
            // Each key letter in the snapshot matches one local, and the cached branch reads back
            // the same letters, so adding a field means adding it to both branches under the same
            // letter.
            if (flag) {
                jsonObject = new JSONObject();
                jsonObject.put("a", System.currentTimeMillis());
                imei = this.getImei();
                jsonObject.put("b", imei);
                packageName = this.getAppPackageName();
                jsonObject.put("c", packageName);
                androidId = this.getAndroidId();
                jsonObject.put("d", androidId);
                deviceType = this.getScreenLayoutType();
                jsonObject.put("e", deviceType);
                orientation = this.getOrientation();
                jsonObject.put("f", orientation);
                width = this.getScreenWidth();
                jsonObject.put("g", width);
                height = this.getScreenHeightPx();
                jsonObject.put("h", height);
                operator = this.getOperatorCode();
                jsonObject.put("i", operator);
                appName = this.getAppLabel();
                jsonObject.put("j", appName);
                physicalMemory = this.getTotalMemory();
                jsonObject.put("k", physicalMemory);
                hardDisk = this.getTotalStorage();
                jsonObject.put("l", hardDisk);
                // first is densityDpi and second is the density scale factor, stored as dpi and
                // ppi.
                final Pair<String, String> pair = this.getDensityInfo();
                dpi = pair.first;
                jsonObject.put("m", dpi);
                ppi = pair.second;
                jsonObject.put("n", ppi);
                hms = this.getHwidVersion();
                jsonObject.put("o", hms);
                agVer = this.getHuaweiAppMarketVersion();
                jsonObject.put("p", agVer);
                mac = this.getMacAddress();
                jsonObject.put("q", mac);
                serial = this.getSerial();
                jsonObject.put("r", serial);
                imsi = this.getImsi();
                jsonObject.put("s", imsi);
                deviceRoot = this.checkRoot();
                jsonObject.put("t", deviceRoot);
                deviceName = this.getBluetoothName();
                jsonObject.put("u", deviceName);
                debuggable = this.getDebuggableStatus();
                jsonObject.put("v", debuggable);
                // Written only after every read has succeeded; if a getter throws, the catch below
                // skips this write, locals read before the failure keep their values, the rest
                // stay at their defaults, and the next call collects again.
                LocalStore.INSTANCE.write(jsonObject.toString());
            } else {
                // optString and optInt give "" and 0 for absent keys, so a snapshot missing a
                // field yields those instead of the defaults declared above, for example
                // deviceType 0 instead of 1.
                imei = jsonObject.optString("b");
                packageName = jsonObject.optString("c");
                androidId = jsonObject.optString("d");
                deviceType = jsonObject.optInt("e");
                orientation = jsonObject.optInt("f");
                width = jsonObject.optInt("g");
                height = jsonObject.optInt("h");
                operator = jsonObject.optString("i");
                appName = jsonObject.optString("j");
                physicalMemory = jsonObject.optString("k");
                hardDisk = jsonObject.optString("l");
                dpi = jsonObject.optString("m");
                ppi = jsonObject.optString("n");
                hms = jsonObject.optString("o");
                agVer = jsonObject.optString("p");
                mac = jsonObject.optString("q");
                serial = jsonObject.optString("r");
                imsi = jsonObject.optString("s");
                deviceRoot = jsonObject.optInt("t");
                deviceName = jsonObject.optString("u");
                debuggable = jsonObject.optInt("v");
            }
        } catch (Throwable th) {
            // Failures from the fresh reads or the cached branch are reported and not rethrown, so
            // the live values below are still added.
            ErrorLogger.report(th);
        }
        // A throw anywhere in this block stops the remaining puts: keys already added stay and
        // later ones are absent. buildAppInstallList wraps a JSONException in a RuntimeException
        // that ends up here.
        try {
            this.infoMap.put("version_code", 20240511L);
            this.infoMap.put("sdk_ver", Dsp.getSDKVersion());
            this.infoMap.put("imei", imei);
            // Not part of the snapshot; comes from preferences and is created and stored on first
            // use.
            this.infoMap.put("uuid", this.getOrCreateUuid());
            this.infoMap.put("brand", Build.BRAND);
            this.infoMap.put("model", Build.MODEL);
            this.infoMap.put("package_name", packageName);
            this.infoMap.put("osv", Build.VERSION.RELEASE);
            this.infoMap.put("osl", Build.VERSION.SDK_INT);
            this.infoMap.put("android_id", androidId);
            this.infoMap.put("device_type", deviceType);
            this.infoMap.put("orientation", orientation);
            this.infoMap.put("width", width);
            this.infoMap.put("height", height);
            this.infoMap.put("operator", operator);
            this.infoMap.put("app_name", appName);
            // Live location as "longitude,latitude", or zeros when unavailable.
            this.infoMap.put("location", this.getLocation());
            final Pair<String, Integer> pair2 = this.getAppVersion();
            this.infoMap.put("app_ver_name", pair2.first);
            this.infoMap.put("app_ver_code", pair2.second);
            this.infoMap.put("channel", 2);
            this.infoMap.put("ip_address", this.getIpAddress());
            this.infoMap.put("physical_memory_byte", physicalMemory);
            this.infoMap.put("hard_disk_size_byte", hardDisk);
            // Uptime in whole seconds since boot, truncated: an elapsedRealtime of 90,500 ms
            // becomes "90".
            this.infoMap.put("device_start_sec", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime())));
            this.infoMap.put("dpi", dpi);
            this.infoMap.put("ppi", ppi);
            this.infoMap.put("sys_compiling_ms", Build.TIME);
            this.infoMap.put("boot_mark", this.getBootId());
            this.infoMap.put("update_mark", this.getUpdateMark());
            this.infoMap.put("foreground_background", 1);
            this.infoMap.put("hms_core", hms);
            this.infoMap.put("ag_ver", agVer);
            this.infoMap.put("mac", mac);
            this.infoMap.put("serial", serial);
            this.infoMap.put("imsi", imsi);
            this.infoMap.put("device_is_root", deviceRoot);
            this.infoMap.put("device_name", deviceName);
            // Computed once and reused both under its own key and as the weixin entry of
            // device_app_list, so the check runs a single time per collection.
            final int wxSdkStatus = this.getWxOpenSdkStatus();
            this.infoMap.put("wx_open_sdk", wxSdkStatus);
            // This status is also reused as the matching entry of device_app_list instead of being
            // queried again.
            final int alipayStatus = AppInstallChecker.getInstallStatus(AppInstallChecker.ALIPAY, canSist);
            this.infoMap.put("alipay_status", alipayStatus);
            this.infoMap.put("device_app_list", this.buildAppInstallList(wxSdkStatus, alipayStatus, canSist));
            this.infoMap.put("is_debuggable", debuggable);
        } catch (Throwable th) {
            ErrorLogger.report(th);
        }
    }

    /**
     * Pixel width from the display metrics of Dsp.getContext; 0 when there is no context or the
     * resources call throws.
     */
    public final int getScreenWidth() {
        final Context context = Dsp.getContext();
        int width;
        try {
            if (context != null) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            } else {
                width = 0;
            }
            return width;
        } catch (Throwable ignored) {
            return width = 0;
        }
    }

    /**
     * Height in pixels from the given context's display metrics; 0 for a null context or any
     * failure.
     */
    public int getScreenHeight(Context context) {
        int height = 0;
        try {
            if (context != null) {
                height = context.getResources().getDisplayMetrics().heightPixels;
            }
        } catch (Throwable ignored) {
            height = 0;
        }
        return height;
    }

    /**
     * Resolves the context through SdkContext and delegates to getScreenHeight.
     */
    public final int getScreenHeightPx() {
        return this.getScreenHeight(SdkContext.getInstance().getContext());
    }

    /**
     * Maps Configuration.orientation: 2 (ORIENTATION_LANDSCAPE) gives 2, and every other value
     * gives 1, as do a missing context and a failure.
     */
    public final int getOrientation() {
        Context context = Dsp.getContext();
        if (context != null) {
            try {
                Configuration configuration = context.getResources().getConfiguration();
                int orientation = configuration.orientation;
                return orientation == 2 ? 2 : 1;
            } catch (Throwable th2) {
                // 忽略异常
            }
        }
        return 1;
    }

    /**
     * Reads the kernel boot id, which changes on every boot, as a trimmed string cut to 36
     * characters; "" when the file is absent or unreadable.
     */
    public final String getBootId() {
        String bootId = "";
        try {
            File bootIdFile = new File("/proc/sys/kernel/random/boot_id");
            if (!bootIdFile.exists()) {
                return bootId;
            }
            FileInputStream bootIdStream = null;
            try {
                bootIdStream = new FileInputStream(bootIdFile);
                InputStreamReader inputStreamReader = new InputStreamReader(bootIdStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // readLine returns null on an empty file; trim then throws, the outer catch
                // swallows it and bootId stays "".
                bootId = bufferedReader.readLine().trim();
                // substring throws when the line is shorter than 36 characters; the catch then
                // keeps the whole trimmed line.
                try {
                    // keep only the length of a UUID
                    bootId = bootId.substring(0, 36);
                } catch (Throwable th2) {
                    // 忽略异常
                }
            } catch (IOException ignore) {
            } finally {
                // Closed here whether reading worked or not; the readers wrapped around the stream
                // hold no other resource.
                if (bootIdStream != null) {
                    try {
                        bootIdStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return bootId;
    }

    /**
     * Returns 1 as soon as a file named su exists in any listed directory, else 0; each path ends
     * with a slash so concatenation forms names such as "/system/xbin/su".
     */
    public final int checkRoot() {
        String[] linuxPaths = {
                "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/system/sbin/", "/usr/bin/", "/vendor/bin/"
        };
        for (String path : linuxPaths) {
            File file = new File(path + "su");
            if (file.exists()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Renders the last-access time of /data/data as "seconds.fraction". From API 27 the fraction
     * is the real nanosecond field. Below that only whole seconds are available, so the fraction
     * is three random digits followed by six zeros: 12345 seconds may become "12345.472000000".
     * Any failure, such as Os.stat throwing, gives "".
     */
    public final String getUpdateMark() {
        String str2;
        try {
            String str = "/data/data";
            StructStat structStat = Os.stat(str);
            if (Build.VERSION.SDK_INT >= 27) {
                StructTimespec structTimespec = structStat.st_atim;
                str2 = structTimespec.tv_sec + "." + structTimespec.tv_nsec;
            } else {
                long j2 = structStat.st_atime;
                str2 = j2 + "." + new Random().nextInt(10) + new Random().nextInt(10) + new Random().nextInt(10) + "000000";
            }
            return str2;
        } catch (Throwable ignore) {
        }
        str2 = "";
        return str2;
    }

    /**
     * Builds eight entries, each holding a type and an inst_status; six statuses are queried
     * through AppInstallChecker with canSist, and the last two reuse the statuses the caller
     * already computed.
     */
    public final JSONArray buildAppInstallList(int wxSdkStatus, int alipayStatus, boolean canSist) {
        final JSONArray jSONArray = new JSONArray();
        try {
            jSONArray.put(new JSONObject().put("type", "meituan").put("inst_status", AppInstallChecker.getInstallStatus(AppInstallChecker.MEITUAN, canSist)));
            jSONArray.put(new JSONObject().put("type", "taobao").put("inst_status", AppInstallChecker.getInstallStatus(AppInstallChecker.TAOBAO, canSist)));
            jSONArray.put(new JSONObject().put("type", "jd").put("inst_status", AppInstallChecker.getInstallStatus(AppInstallChecker.JD, canSist)));
            jSONArray.put(new JSONObject().put("type", "pinduoduo").put("inst_status", AppInstallChecker.getInstallStatus(AppInstallChecker.PINDUODUO, canSist)));
            jSONArray.put(new JSONObject().put("type", "kuaishou").put("inst_status", AppInstallChecker.getInstallStatus(AppInstallChecker.KUAISHOU, canSist)));
            jSONArray.put(new JSONObject().put("type", "douyin").put("inst_status", AppInstallChecker.getInstallStatus(AppInstallChecker.DOUYIN, canSist)));
            jSONArray.put(new JSONObject().put("type", "weixin").put("inst_status", wxSdkStatus));
            jSONArray.put(new JSONObject().put("type", "alipay").put("inst_status", alipayStatus));
            return jSONArray;
        } catch (JSONException e) {
            // Wrapped so the method declares no checked exception; in collectDeviceInfo the
            // wrapper is caught by the second catch, and device_app_list and is_debuggable are
            // then left out.
            throw new RuntimeException(e);
        }
    }

    /**
     * Prefers the value stored by collectDeviceInfo; falls back to a live check when the map is
     * empty or holds no Integer under that key.
     */
    public int getWxOpenSdk() {
        if (!this.infoMap.isEmpty()) {
            Object wxSdkStatus = this.infoMap.get("wx_open_sdk");
            if (wxSdkStatus instanceof Integer) {
                return (Integer) wxSdkStatus;
            }
        }
        return this.getWxOpenSdkStatus();
    }

    /**
     * Status codes: 1 when obtaining the context throws; 2 when there is no context, the app is
     * not installed or the check throws; 3 when installed but SdkContext holds no open id; 4 when
     * installed and an open id exists.
     */
    public final int getWxOpenSdkStatus() {
        final Context context;
        try {
            context = Dsp.getContext();
        } catch (Throwable ignore) {
            return 1;
        }
        try {
            // Only isWXAppInstalled is used from the created API object; a null context skips
            // straight to 2.
            if (context != null && WXAPIFactory.createWXAPI(context, "").isWXAppInstalled()) {
                final String wxOpenId = SdkContext.getInstance().getWxOpenId();
                if (!TextUtils.isEmpty(wxOpenId)) {
                    return 4;
                }
                return 3;
            }
        } catch (Throwable ignore) {
        }
        return 2;
    }

    /**
     * 1 when the app's FLAG_DEBUGGABLE bit (value 2) is set, 2 when it is not, 0 without a
     * context.
     */
    public final int getDebuggableStatus() {
        Context context = SdkContext.getInstance().getContext();
        if (context != null) {
            return (context.getApplicationInfo().flags & 2) != 0 ? 1 : 2;
        }
        return 0;
    }

    /**
     * Package name as collected into infoMap; "" before collection or when the stored value is not
     * a String.
     */
    public String getPackageName() {
        String str = null;
        if (!infoMap.isEmpty() && (infoMap.get("package_name") instanceof String)) {
            str = (String) infoMap.get("package_name");
        }
        return (str == null) ? "" : str;
    }

    public final String intToIp(int address) {
        return (address & 255) + "." + ((address >> 8) & 255) + "." + ((address >> 16) & 255) + "." + (address >> 24 & 255);
    }

    /**
     * Picks the source by network type: Wi-Fi reads the connection info, type 2 scans all
     * interfaces, and type 0 (no network, no permission or denied by the controller) returns "".
     */
    public final String getIpAddress() {
        final Context context = Dsp.getContext();
        if (context == null) {
            return "";
        }
        final int networkType = getNetworkType();
        try {
            if (networkType == 1) {
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return "";
                }
                return intToIp(wifiManager.getConnectionInfo().getIpAddress());
            }

            // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
            // addresses are skipped, and "" follows if none is found.
            if (networkType == 2) {
                final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    final NetworkInterface networkInterface = en.nextElement();
                    final Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        final InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }
        } catch (Throwable th2) {
            // ignore
        }
        return "";
    }

    /**
     * 0 when there is no context, the controller denies network state, the permission is missing,
     * no active network is available or an error occurs; 1 when the Wi-Fi network is connected or
     * connecting; 2 for any other available network.
     */
    public final int getNetworkType() {
        Context context = Dsp.getContext();
        if (context != null) {
            if (controller != null && !controller.canUseNetworkState()) {
                return 0;
            }
            if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0) {
                try {
                    // 获取ConnectivityManager实例
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // Devices without Wi-Fi return no Wi-Fi info, and any available active
                            // network is then counted as type 2.
                            if (wifiInfo == null) {
                                return 2;
                            }
                            NetworkInfo.State wifiState = wifiInfo.getState();
                            return (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) ? 1 : 2;
                        }
                    }
                } catch (Throwable t) {
                    ErrorLogger.report(t);
                }
            }
        }
        return 0;
    }

    /**
     * versionCode of one fixed package as text; "" without a context, when the controller denies
     * reading packages, or when the package is absent and getPackageInfo throws
     * NameNotFoundException.
     */
    public final String getHuaweiAppMarketVersion() {
        Context context = SdkContext.getInstance().getContext();
        if (context == null) {
            return "";
        }
        if (this.controller != null && !this.controller.canReadInstalledPackages()) {
            return "";
        }
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo("com.huawei.appmarket", PackageManager.GET_CONFIGURATIONS).versionCode);
        } catch (Throwable th2) {
            return "";
        }
    }

    /**
     * Same scheme as getHuaweiAppMarketVersion for another fixed package, resolving the context
     * through Dsp.getContext.
     */
    public final String getHwidVersion() {
        Context context = Dsp.getContext();
        if (context == null) {
            return "";
        }
        if (this.controller != null && !this.controller.canReadInstalledPackages()) {
            return "";
        }
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo("com.huawei.hwid", PackageManager.GET_CONFIGURATIONS).versionCode);
        } catch (Throwable th2) {
        }
        return "";
    }

    /**
     * Lookup order is IPD_SHARED, then ZJ_SHARED, then the field set by setOaid; "" when all three
     * are empty. Preferences are read again on every call, so buildReportMap sees the current
     * value.
     */
    public final String getOaid() {
        Context context = Dsp.getContext();
        if (context != null) {
            String string = context.getSharedPreferences("IPD_SHARED", Context.MODE_PRIVATE).getString("oaid", "");
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
            String zjOaid = context.getSharedPreferences("ZJ_SHARED", Context.MODE_PRIVATE).getString("oaid", "");
            if (!TextUtils.isEmpty(zjOaid)) {
                return zjOaid;
            }
        }
        return !TextUtils.isEmpty(this.oaid) ? this.oaid : "";
    }

    /**
     * Looks in IPD_SHARED first, then ZJ_SHARED. Only when both are empty is a new id made: a
     * random UUID with hyphens removed, 32 lowercase hex characters, saved to IPD_SHARED with
     * apply so later calls return it. A value found only in ZJ_SHARED is returned but not copied
     * over.
     */
    public final String getOrCreateUuid() {
        Context context = Dsp.getContext();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("IPD_SHARED", Context.MODE_PRIVATE);
            String uuid = sharedPreferences.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                String uuid2 = context.getSharedPreferences("ZJ_SHARED", Context.MODE_PRIVATE).getString("uuid", "");
                if (TextUtils.isEmpty(uuid2)) {
                    uuid2 = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                    sharedPreferences.edit().putString("uuid", uuid2).apply();
                    return uuid2;
                }
                return uuid2;
            }
            return uuid;
        }
        return "";
    }

    /**
     * Returns a new map on every call, so callers can change it without touching infoMap; it stays
     * empty until collectDeviceInfo has filled infoMap. The three added values are read now, not
     * taken from the cache.
     */
    public Map<String, Object> buildReportMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!this.infoMap.isEmpty()) {
            hashMap.putAll(this.infoMap);
            hashMap.put("oaid", this.getOaid());
            hashMap.put("network_type", Integer.valueOf(this.getNetworkType()));
            hashMap.put("proxy_status", Integer.valueOf(this.getProxyStatus()));
        }
        return hashMap;
    }

    /**
     * 1 when the http.proxyHost property is non-empty and Proxy.getPort reports a port, 2 when
     * either is missing (port -1), 0 if reading either throws.
     */
    public final int getProxyStatus() {
        try {
            String host = System.getProperty("http.proxyHost");
            int port = Proxy.getPort(SdkContext.getInstance().getContext());
            return (TextUtils.isEmpty(host) || port == -1) ? 2 : 1;
        } catch (Throwable th2) {
            return 0;
        }
    }

    /**
     * When the controller denies reading packages, the answer comes only from the controller's own
     * list, or false if it gives none. Otherwise PackageManager is asked with
     * GET_UNINSTALLED_PACKAGES; a missing package throws, leaving false.
     */
    public boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        if (controller != null && !controller.canReadInstalledPackages()) {
            List<String> packages = controller.getInstalledPackages();
            if (packages != null) {
                return packages.contains(packageName);
            }
            return false;
        }

        Context context = Dsp.getContext();
        if (context == null) {
            return false;
        }
        try {
            if (context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                installed = true;
            }
        } catch (Throwable th) {
        }
        return installed;
    }

    public DspCustomController getController() {
        return controller;
    }

    /**
     * Before collection this reads or creates the id from preferences; afterwards it returns the
     * value stored in infoMap.
     */
    public String getUuid() {
        return infoMap.isEmpty() ? getOrCreateUuid() : (String) infoMap.get("uuid");
    }

    /**
     * When the controller denies phone state, its getImei value is used, or else the first
     * non-empty entry of getImeis. Otherwise the platform id is read only below API 29 with
     * READ_PHONE_STATE granted; every other path gives "".
     */
    public final String getImei() {
        if (controller != null && !controller.canUsePhoneState()) {
            String imei = controller.getImei();
            if (TextUtils.isEmpty(imei)) {
                String[] imeis = controller.getImeis();
                if (imeis == null) {
                    return "";
                }
                for (String item : imeis) {
                    if (!TextUtils.isEmpty(item)) {
                        return item;
                    }
                }
            }
            return imei;
        }
        if (Build.VERSION.SDK_INT < 29) {
            Context context = Dsp.getContext();
            if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        return imei;
                    }
                } catch (Throwable th) {
                }
            }
        }
        return "";
    }

    /**
     * Returns "0-null" without a context, from API 29 on, without READ_PHONE_STATE, or on failure,
     * and "0" when the controller denies phone state. Otherwise getSimOperator's code is grouped
     * into "1", "2" or "3" by the cases below, and any other code, an empty one included, gives
     * "4".
     */
    public final String getOperatorCode() {
        Context context = Dsp.getContext();
        String str = "0-null";
        if (context == null) {
            return str;
        }
        if (this.controller != null && !this.controller.canUsePhoneState()) {
            return "0";
        }
        if (Build.VERSION.SDK_INT >= 29) {
            return str;
        }
        if (androidx.core.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return str;
        }

        try {
            String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // A null operator string makes the switch throw a NullPointerException, which is
            // reported and turns into "0-null".
            switch (simOperator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return "1";
                case "46003":
                case "46005":
                case "46011":
                    return "2";
                case "46001":
                case "46006":
                case "46009":
                    return "3";
                default:
                    return "4";
            }
        } catch (Throwable t) {
            ErrorLogger.report(t);
        }
        return str;
    }

    /**
     * Returns "longitude,latitude" with longitude first: a fix at latitude 31.2 and longitude
     * 121.4 gives "121.4,31.2". "0.0000,0.0000" stands for no location.
     */
    public final String getLocation() {
        Context context = Dsp.getContext();
        String errorLocation = "0.0000,0.0000";
        if (context == null) {
            return errorLocation;
        }
        if (this.controller != null && !this.controller.canReadLocation()) {

            // When the controller denies location reads, its supplied Location is used and no
            // platform location is read.
            Location controllerlocation = this.controller.getLocation();
            if (controllerlocation == null) {
                return errorLocation;
            }
            try {
                String log = controllerlocation.getLongitude() + "";
                String lat = controllerlocation.getLatitude() + "";
                return log + "," + lat;
            } catch (Throwable th2) {
                ErrorLogger.report(th2);
            }
            return errorLocation;
        }
        try {
            boolean fine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!fine && !coarse) {
                return errorLocation;
            }
            LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            // Only enabled providers are listed; the first one with a cached last-known fix wins,
            // so the result depends on provider order and may be old, since getLastKnownLocation
            // never requests a new fix.
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    String longitude = l.getLongitude() + "";
                    String latitude = l.getLatitude() + "";
                    return longitude + "," + latitude;
                }
            }
            return errorLocation;
        } catch (Throwable th) {
            ErrorLogger.report(th);
        }
        return errorLocation;
    }

    /**
     * Reads the Secure setting named bluetooth_name, which can be null when absent; JSONObject.put
     * with a null value removes the key, so a later cached read gives "".
     */
    public final String getBluetoothName() {
        try {
            Context context = Dsp.getContext();
            if (context != null) {
                return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            }
        } catch (Throwable th2) {
        }
        return "";
    }

    /**
     * Uses the controller's value, with null turned into "", when it denies Android ID access;
     * otherwise reads the setting named android_id through Settings.System.
     */
    public final String getAndroidId() {

        if (controller != null && !controller.canUseAndroidId()) {
            String androidId = controller.getAndroidId();
            return androidId == null ? "" : androidId;
        }
        Context context = Dsp.getContext();
        if (context != null) {
            try {
                return Settings.System.getString(context.getContentResolver(), "android_id");
            } catch (Throwable t) {
                ErrorLogger.report(t);
            }
        }
        return "";
    }

    /**
     * When the controller denies MAC access, its value is returned, with null turned into "".
     * Otherwise, with ACCESS_WIFI_STATE granted, the hardware address of the interface named wlan0
     * is formatted; a missing interface, an empty address or any error gives "".
     */
    public final String getMacAddress() {
        String str = "";
        Context context = Dsp.getContext();
        if (controller != null && !controller.canUseMacAddress()) {
             String mac = controller.getMacAddress();
             if (mac == null)
                 return str;
            return mac;
        }
        if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if ("wlan0".equalsIgnoreCase(intf.getName())) {
                        byte[] mac = intf.getHardwareAddress();
                        if (mac != null && mac.length != 0) {
                            StringBuilder buf = new StringBuilder();
                            for (byte b : mac) {
                                // %02X on a byte prints two uppercase hex digits even for negative
                                // bytes; the trailing colon is removed after the loop, so six
                                // bytes give a 17-character string such as "0A:1B:2C:3D:4E:5F".
                                buf.append(String.format("%02X:", b));
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            return buf.toString();
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        return "";
    }

    /**
     * Package name taken from PackageInfo for the context's own package; "" with no context or on
     * failure.
     */
    public final String getAppPackageName() {
        final Context context = Dsp.getContext();
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (Throwable throwable) {
                ErrorLogger.report(throwable);
            }
        }
        return "";
    }

    /**
     * The label is URL-encoded as UTF-8, so "My App" becomes "My+App"; an empty label is first
     * replaced with "def", and a failure gives "".
     */
    public final String getAppLabel() {
        final Context context = Dsp.getContext();
        if (context != null) {
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                if (TextUtils.isEmpty(appName)) {
                    appName = "def";
                }
                return URLEncoder.encode(appName, "utf-8");
            } catch (Throwable t) {
                ErrorLogger.report(t);
            }
        }
        return "";
    }

    /**
     * Pair of versionName and the int versionCode of the host app; ("", 0) with no context or on
     * failure.
     */
    public final Pair<String, Integer> getAppVersion() {
        final Context context = Dsp.getContext();
        if (context != null) {
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return new Pair<>(packageInfo.versionName, packageInfo.versionCode);
            } catch (Throwable t) {
                ErrorLogger.report(t);
            }
        }
        return new Pair<>("", 0);
    }

    /**
     * Total RAM in bytes as text, from ActivityManager.MemoryInfo.totalMem; "" without a context,
     * when the controller denies phone state, or on failure.
     */
    public final String getTotalMemory() {
        String str = "";
        Context context = Dsp.getContext();
        if (context == null) {
            return str;
        }
        if (controller != null && !controller.canUsePhoneState()) {
            return str;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return String.valueOf(memoryInfo.totalMem);
        } catch (Throwable th) {

        }
        return str;
    }

    /**
     * Total size of the data partition as block count times block size, both long: 1,000,000
     * blocks of 4,096 bytes give "4096000000". Returns "" under the same conditions as
     * getTotalMemory.
     */
    public final String getTotalStorage() {
        String str = "";
        Context context = Dsp.getContext();
        if (context == null) {
            return str;
        }
        if (controller != null && !controller.canUsePhoneState()) {
            return str;
        }
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long totalBlocks = stat.getBlockCountLong();
            long blockSize = stat.getBlockSizeLong();
            return String.valueOf(totalBlocks * blockSize);
        } catch (Throwable th) {

        }
        return str;
    }

    /**
     * 2 when the screen size bucket is large or bigger (SCREENLAYOUT_SIZE_LARGE or
     * SCREENLAYOUT_SIZE_XLARGE), else 1, also without a context.
     */
    public final int getScreenLayoutType() {
        final Context context = Dsp.getContext();
        int type = 1;
        if (context != null) {
            try {
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    type = 2;
                }
            } catch (Throwable ignore) {
            }
        }
        return type;
    }

    /**
     * Build.SERIAL as the platform reports it; "" without a context or when the controller denies
     * phone state.
     */
    public final String getSerial() {
        String str = "";
        if (Dsp.getContext() == null) {
            return str;
        }
        if ((controller != null) && !controller.canUsePhoneState()) {
            return str;
        }
        try {
            return android.os.Build.SERIAL;
        } catch (Throwable ignore) {
            ;
        }
        return str;
    }

    /**
     * Subscriber id read only below API 29, with a context and READ_PHONE_STATE granted, and only
     * when the controller does not deny phone state; every other path returns "".
     */
    public final String getImsi() {
        String str = "";
        if ((controller != null) && !controller.canUsePhoneState()) {
            return str;
        }

        if (Build.VERSION.SDK_INT >= 29 || Dsp.getContext() == null || ActivityCompat.checkSelfPermission(Dsp.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return str;
        }

        try {
            String imsi = ((TelephonyManager) Dsp.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                return imsi;
            }
            return str;
        } catch (Throwable th) {
            ;
        }
        return str;
    }

    /**
     * first is densityDpi and second the density scale, both as text: a 480 dpi screen gives
     * ("480", "3.0"), since 480 / 160 = 3.0. Metrics come from the default display of
     * WindowManager; ("", "") without a context or on failure.
     */
    public final Pair<String, String> getDensityInfo() {
        String str = "";
        final Context context = Dsp.getContext();
        if (context != null) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                float density = displayMetrics.density;
                int densityDpi = displayMetrics.densityDpi;
                return new Pair<>(String.valueOf(densityDpi), String.valueOf(density));
            } catch (Throwable ig) {

            }
        }
        return new Pair<>(str, str);
    }

    /**
     * Stored for getOaid, which uses it only when neither preference file holds an oaid.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
