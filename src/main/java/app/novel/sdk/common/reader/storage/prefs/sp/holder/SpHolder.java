/*
 * Wraps a private SharedPreferences file named by the caller; each getInstance call builds a new
 * wrapper around that file.
 */
package app.novel.sdk.common.reader.storage.prefs.sp.holder;

import android.content.Context;
import android.content.SharedPreferences;

import app.novel.sdk.common.image.loader.context.AppContextHolder;

/**
 * A SharedPreferences file of the app, by name.
 */
public class SpHolder {
    public final SharedPreferences prefs;

    public SpHolder(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SpHolder getInstance(String name) {
        // Needs AppContextHolder.init to have run first; while its context is still null, this
        // throws a NullPointerException.
        return new SpHolder(AppContextHolder.getInstance().context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
