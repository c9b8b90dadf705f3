/*
 * Declares the tube ad contract: loadAd routes the ad id and an optional ZJTubeAdConfig to the
 * plugin's AdApi. The loaded ad exposes a Fragment, along with resume, destroy, back-press and
 * listener hooks that the host app must drive.
 */
package com.zj.zjsdk.api.v2.tube;

import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 追剧广告
 * 见 {@link #loadAd(String, ZJTubeAdConfig, ZJTubeAdLoadListener)}
 */
public abstract class ZJTubeAd {

    /**
     * 加载追剧广告
     *
     * @param adid     广告id
     * @param listener 加载监听
     */
    public static void loadAd(String adid, final ZJTubeAdLoadListener listener) {
        // Passes a null config, so the plugin receives null rather than a config holding the
        // Builder defaults.
        loadAd(adid, null, listener);
    }

    /**
     * 加载追剧广告
     *
     * @param adid     广告id
     * @param config   一些作用于业务方的属性配置项
     * @param listener 加载监听
     */
    public static void loadAd(String adid, ZJTubeAdConfig config, final ZJTubeAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            // Without an AdApi, listener.onError(999992, ...) fires synchronously, so listener
            // must be non-null.
            api.tubeAd(adid, config, listener);
        } else {
            listener.onError(999992, "SDK初始化异常");
        }
    }

    public abstract Fragment getFragmentObject();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract boolean onBackPressed();

    public abstract void setPageListener(ZJTubeAdPageListener pageListener);

    public abstract void setVideoListener(ZJTubeAdVideoListener tubeAdVideoListener);

    public abstract void setInteractionListener(ZJTubeAdInteractionListener tubeAdInteractionListener);
}
