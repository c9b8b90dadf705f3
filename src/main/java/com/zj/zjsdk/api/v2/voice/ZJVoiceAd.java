/*
 * Defines the voice ad type that callers load through static methods and then show. Every loadAd
 * overload funnels into the five-argument one. That overload asks the plugin loader for the
 * current AdApi and hands the request to it. When no API can be obtained, the listener gets error
 * code 999992 instead. Instances expose setInteractionListener and showAd for an activity.
 */
package com.zj.zjsdk.api.v2.voice;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 文字语音广告
 */
public abstract class ZJVoiceAd {

    /**
     * 加载语音广告
     *
     * @param vpkId            语音广告ID
     * @param uid              唯一标识
     * @param listener         广告加载监听回调
     */
    public static void loadAd(String vpkId, String uid, ZJVoiceAdLoadListener listener) {
        // Passes null for both extras, so this behaves like the full overload with no extra
        // parameters.
        loadAd(vpkId,uid,null,null,listener);
    }


    /**
     * 加载语音广告
     *
     * @param vpkId            语音广告ID
     * @param uid              唯一标识
     * @param extraOne         附加参数1
     * @param listener         广告加载监听回调
     */
    public static void loadAd(String vpkId, String uid, String extraOne, ZJVoiceAdLoadListener listener) {
        loadAd(vpkId,uid,extraOne,null,listener);
    }

    /**
     * 加载语音广告
     *
     * @param vpkId            语音广告ID
     * @param uid              唯一标识
     * @param extraOne         附加参数1
     * @param extraTwo         附加参数2
     * @param listener         广告加载监听回调
     */
    public static void loadAd(String vpkId, String uid, String extraOne, String extraTwo, ZJVoiceAdLoadListener listener) {
        // getApi may try to load the API class on first use and returns null if that fails.
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.voice(vpkId,uid,extraOne,extraTwo,listener);
        } else {
            // The error is reported synchronously on the calling thread, with the same code ZJYWAd
            // uses when no API is available.
            listener.onError(999992, "SDK\u521d\u59cb\u5316\u5f02\u5e38");
        }
    }
    
    /**
     * 设置语音广告交互监听
     *
     * @param listener 语音广告交互监听回调
     */
    public abstract void setInteractionListener(ZJVoiceAdInteractionListener listener);

    /**
     * 展示语音广告
     *
     * @param activity 上下文
     */
    public abstract void showAd(Activity activity);
}
