/*
 * Keeps a process-wide map from each bridge object to the activity it was registered with.
 * forActivity collects one activity's bridges for a new WebView. All three methods lock the class,
 * because WeakHashMap is not thread-safe.
 */
package com.zj.zjsdkplug.internal.web;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's JS bridge objects (ZjSdk.registerJSBridge), each for the activity it was registered
 * with; the plugin's web pages shown in that activity add them to their WebView.
 */
public class JsBridges {
    /**
     * Keys are weak, so a bridge no longer referenced elsewhere drops out by itself; registering
     * the same bridge again moves it to the new activity.
     */
    private static final Map<Object, Activity> BRIDGES = new WeakHashMap<>();

    public static synchronized void register(Activity activity, Object bridge) {
        if (bridge != null) {
            BRIDGES.put(bridge, activity);
        }
    }

    public static synchronized void unregister(Object bridge) {
        BRIDGES.remove(bridge);
    }

    public static synchronized List<Object> forActivity(Activity activity) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Object, Activity> entry : BRIDGES.entrySet()) {
            // Compared by identity, so only that exact activity instance matches; the list is a
            // new copy each call.
            if (entry.getValue() == activity) {
                list.add(entry.getKey());
            }
        }
        return list;
    }
}
