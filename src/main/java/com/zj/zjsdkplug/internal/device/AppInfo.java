/*
 * Reads the host app's label, package name, process name and version from the PackageManager,
 * using the context held by SdkManager. Version name and code are cached in static fields that
 * loadVersion fills lazily. Every string getter returns an empty string when there is no context,
 * and lookup errors are logged rather than thrown.
 */
package com.zj.zjsdkplug.internal.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

public class AppInfo {

    public static String versionName;

    public static int versionCode;
    /**
     * 获取对应的程序名
     */
    public static String getAppName() {
        String result = "";
        Context context = SdkManager.getInstance().getContext();
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return result;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    return result;
                }
                result = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } catch (Throwable e) {
                Logger.printError(e);
            }
        }

        return StringUtils.nullToEmpty(result);
    }
    /**
     * 获取对应的版本号
     */
    public static int getVersionCode() {
        // A code of 0 or below counts as not loaded, so an app whose real version code is 0
        // repeats the lookup on every call.
        if (versionCode <= 0) {
            loadVersion();
        }

        return versionCode;
    }
    /**
     * 获取对应的版本名
     */
    public static String getVersionName() {
        // An empty name also counts as not loaded and triggers a new lookup.
        if (TextUtils.isEmpty(versionName)) {
            loadVersion();
        }

        return StringUtils.nullToEmpty(versionName);
    }

    /**
     * The process name is returned as read, without nullToEmpty.
     */
    public static String getProcessName() {
        String result = "";
        Context context = SdkManager.getInstance().getContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getApplicationInfo();
                if (info != null) {
                    result = info.processName;
                }
            } catch (Throwable e) {
                Logger.printError(e);
            }
        }
        return result;
    }

    public static String getPackageName() {
        String result = "";
        Context context = SdkManager.getInstance().getContext();
        if (context != null) {
            try {
                // There are no null checks here; any failure is caught and leaves the empty
                // result.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                result = packageInfo.packageName;
            } catch (Throwable e) {
                Logger.printError(e);
            }
        }

        return StringUtils.nullToEmpty(result);
    }

    /**
     * Not synchronized, so concurrent callers may each run the lookup and write the fields.
     */
    public static void loadVersion() {
        Context context = SdkManager.getInstance().getContext();
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo == null) {
                    return;
                }
                // Separate catch so that a failure reading versionName still lets versionCode be
                // stored.
                try {
                    versionName = packageInfo.versionName;
                } catch (Throwable e) {
                    //ignore
                }
                versionCode = packageInfo.versionCode;
            } catch (Throwable e) {
                Logger.printError(e);
            }
        }
    }
}
