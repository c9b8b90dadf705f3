/*
 * Wraps the private ZjSdk_Config SharedPreferences in a single instance, opened lazily by the
 * first getInstance call that supplies a non-null context. Reads return the given default, and
 * writes do nothing, whenever the preferences are missing or fail. Callers therefore never see
 * exceptions from here.
 */
package com.zj.zjsdk.sdk.b;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static final String configName = "ZjSdk_Config";
    private SharedPreferences prefs = null;

    private static class PrefsHolder {
        private static final ConfigPrefs instance = new ConfigPrefs();
    }

    public static ConfigPrefs getInstance(Context context) {
        // Every call retries opening the preferences while they are unset, so an early null
        // context is recovered on a later call.
        PrefsHolder.instance.initPrefs(context);
        return PrefsHolder.instance;
    }

    public int getInt(String k, int d) {
        try {
            return prefs.getInt(k, d);
        } catch (Throwable e) {
            // Also covers prefs being null, because the resulting NullPointerException lands here.
            return d;
        }
    }

    public String getString(String k, String d) {
        try {
            return prefs.getString(k, d);
        } catch (Throwable e) {
            return d;
        }
    }

    public void putInt(String k, int v) {
        try {
            if (k != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(k, v);
                // apply writes to disk asynchronously, while later reads in this process already
                // see the new value.
                editor.apply();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    private void initPrefs(Context context) {
        if (prefs == null && context != null) {
            try {
                prefs = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public void putString2(String k, String v) {
        try {
            if (k != null) {
                // A null key is ignored silently, the same as in putInt.
                prefs.edit().putString(k, v).apply();
            }
        } catch (Throwable e) {
            //ignore
        }
    }
}
