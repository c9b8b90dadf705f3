/*
 * Declares the splash ad contract, which also carries the IBid members. loadAd forwards the
 * request to the plugin's AdApi, and the loaded ad is shown inside a ViewGroup that the caller
 * supplies.
 */
package com.zj.zjsdk.api.v2.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.IBid;
import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 开屏广告
 *
 */
public abstract class ZJSplashAd implements IBid {

    public abstract void show(ViewGroup container);

    public abstract void setAdInteractionListener(ZJSplashAdInteractionListener interactionListener);

    public abstract void setRewardListener(ZJRewardListener rewardListener);

    /**
     * Without an AdApi the listener gets onError(999992, ...) at once, so listener must be
     * non-null.
     */
    public static void loadAd(Activity context , String adid , int b_width , int b_height , final ZJSplashAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.splashAd(context, adid, b_width, b_height, listener);
        } else {
            listener.onError(999992, "SDK初始化异常");
        }
    }

    public static void loadAd(Activity context , String adid , final ZJSplashAdLoadListener listener) {
        // Passes -1 for both b_width and b_height unchanged to the five-argument overload.
        loadAd(context , adid , -1 , -1, listener);
    }
};
