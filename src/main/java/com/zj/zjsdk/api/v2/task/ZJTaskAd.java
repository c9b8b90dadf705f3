/*
 * Declares the task ad contract, whose three loaders each return a Fragment; loadAd sends the ad
 * id and extra string to the plugin's AdApi task call.
 */
package com.zj.zjsdk.api.v2.task;

import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 任务广告
 */
public abstract class ZJTaskAd {

    public abstract Fragment loadCPAFragment();

    public abstract Fragment loadHistoryFragment();

    public abstract Fragment  loadCPLFragment();

    public static void loadAd(String adid, String extra, final ZJTaskAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            // This entry point passes null as the second task argument.
            api.task(adid, null, extra, listener);
        } else {
            listener.onError(999992, "SDK初始化异常");
        }
    }
};
