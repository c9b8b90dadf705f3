/*
 * Reads string values from the application's manifest meta-data, currently only ZJ_SDK_APP_ID.
 * Each lookup is memoized in a static map for the life of the process. Missing keys, lookup
 * failures and blank values all come back as an empty string, never null.
 */
package com.zj.zjsdk.sdk.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class MetaDataReader {
    
    private static final String ZJ_SDK_APP_ID = "ZJ_SDK_APP_ID";

    private static final HashMap<String, String> cache = new HashMap<>();

    public static String getAppId(Context context) {
        return getMetaData(context, ZJ_SDK_APP_ID);
    }

    private static String getMetaData(Context context, String namespace) {
        if(TextUtils.isEmpty(namespace)) return "";

        // 从缓存中读取
        if(cache.containsKey(namespace)) {
            // A cached empty result is returned as-is, so a key missing the first time is never
            // looked up again.
            return nullToEmpty(cache.get(namespace));
        }

        // A null context returns empty without caching, so a later call with a context still reads
        // the manifest.
        if(context == null) return "";

        String result = "";

        try {
            // Android 13 and later use the ApplicationInfoFlags overload; older versions use the
            // int-flag one.
            ApplicationInfo appInfo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA)) : context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; that NullPointerException is
            // swallowed and the empty result is cached.
            String value = appInfo.metaData.getString(namespace);
            if (value != null) {
                // Surrounding whitespace is dropped, so " abc " is stored as "abc".
                result = value.trim();
            }
        } catch (Throwable ignored) {
        }

        // 放入缓存
        cache.put(namespace, result);

        return nullToEmpty(result);
    }

    private static String nullToEmpty(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }
}
