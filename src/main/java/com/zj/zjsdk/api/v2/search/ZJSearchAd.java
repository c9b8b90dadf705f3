/*
 * Declares the search ad contract: loadAd passes the ad id and extra string to the plugin's AdApi,
 * and the loaded ad is shown in an Activity, with setExtra and an interaction listener as options.
 */
package com.zj.zjsdk.api.v2.search;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 搜索广告
 */
public abstract class ZJSearchAd {

    public abstract void showAd(Activity activity);

    public abstract void setExtra(String extra);

    public abstract void setInteractionListener(ZJSearchAdInteractionListener interactionListener);

    public static void loadAd(String adid, String extra, final ZJSearchAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.search(adid, extra,  listener);
        } else {
            listener.onError(999992, "SDK初始化异常");
        }
    }
};
