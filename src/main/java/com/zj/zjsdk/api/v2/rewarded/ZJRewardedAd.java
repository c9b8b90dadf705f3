package com.zj.zjsdk.api.v2.rewarded;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.IBid;
import com.zj.zjsdk.sdk.b.SdkInitializer;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 激励视频广告
 *
 */
public abstract class ZJRewardedAd implements IBid {

    public abstract void show(Activity activity);

    public abstract void setSSVListener(ZJRewardedAdSSVListener ssvListener);

    public abstract void setAdInteractionListener(ZJRewardedAdInteractionListener interactionListener);

    /**
     * 广告是否有效
     *
     * @return true 有效，false 无效
     */
    public abstract boolean isValid();

    /**
     * @param adid    广告id
     * @param uid     用户id
     * @param listener 监听回调
     */
    public static void loadAd(final Activity context, final String adid, final String uid, final ZJRewardedAdLoadListener listener) {
        // Uses these defaults: no pass-through extra, SSV enabled, and an expected CPM of 0.
        loadAd(context, adid, uid, null, true, listener);
    }

    /**
     * @param adid          广告id
     * @param uid           用户id
     * @param rewardedExtra 透传的参数
     * @param useSSV        是否启用SSV
     * @param expectCPM     期望CPM
     * @param listener      监听回调
     */
    public static void loadAd(final Activity context, final String adid, final String uid, final String rewardedExtra,
                              final boolean useSSV, int expectCPM, final ZJRewardedAdLoadListener listener) {
        // Unlike the other loaders, this one looks up the api only inside the SdkInitializer
        // callback, so the load waits for SDK start-up. If the api is still null at that point,
        // the listener receives onError.
        SdkInitializer.start(context, new SdkInitializer.Callback() {
            @Override
            public void callback() {
                AdApi api = PluginLoader.getInstance().getApi();
                if (api != null) {
                    api.rewardedAd(context, adid, uid, rewardedExtra, useSSV, expectCPM, listener);
                } else {
                    listener.onError(999992, "SDK初始化异常");
                }
            }
        });
    }

    /**
     * @param adid          广告id
     * @param uid           用户id
     * @param rewardedExtra 透传的参数
     * @param useSSV        是否启用SSV
     * @param listener      监听回调
     */
    public static void loadAd(final Activity context, final String adid, final String uid, final String rewardedExtra,
                              final boolean useSSV, final ZJRewardedAdLoadListener listener) {
        // Passes an expected CPM of 0 to the full overload.
        loadAd(context, adid, uid, rewardedExtra, useSSV, 0, listener);
    }
}
