package com.garlaren.dsp.internal.device;

import android.content.Context;

import com.garlaren.dsp.Dsp;

/**
 * The cached device fields, kept as one JSON text in the SDK's shared preferences. Without a
 * context read gives "" and write does nothing.
 */
public enum LocalStore {
    INSTANCE;

    private static final String PREFS = "IPD_SHARED";
    private static final String KEY = "device_cache";

    public String read() {
        Context context = Dsp.getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public void write(String data) {
        Context context = Dsp.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, data).apply();
        }
    }
}
