/*
 * Process-wide static cache of ad loaders by string key; each of the three methods synchronizes on
 * the class. isValid is checked on both put and get, so an entry that has become invalid is
 * returned as null but stays in the map until removeEntry deletes it.
 */
package com.zj.zjsdkplug.internal.common;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.util.HashMap;

/**
 * <p>按键缓存和读取广告加载器，只保存有效的条目。</p>
 */
public class EntryCache {
    public static final HashMap<String, AdLoader<?>> entries = new HashMap<>();
    @Nullable
    public static synchronized <T> AdLoader<T> getEntry(String key) {
        AdLoader<T> entry = null;
        if (!entries.isEmpty() && entries.containsKey(key)) {
            // Unchecked cast: nothing checks the caller's T against what was stored.
            entry = (AdLoader<T>) entries.get(key);
            if (entry != null && !entry.isValid()) {
                entry = null;
            }
        }
        return entry;
    }

    public static synchronized void removeEntry(String fullKey) {
        entries.remove(fullKey);
    }

    public static synchronized <T> void putEntry(String fullKey, @Nullable AdLoader<T> entry) {
        if (!TextUtils.isEmpty(fullKey) && entry != null && entry.isValid()) {
            entries.put(fullKey, entry);
        }
    }

}
