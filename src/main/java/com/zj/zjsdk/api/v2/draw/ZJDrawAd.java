/*
 * Base type of the draw-feed ads: the app renders each loaded ad, sets its listeners, switches
 * sound and destroys it, while the static loadAd sends the request to the plugin API.
 */
package com.zj.zjsdk.api.v2.draw;

import android.app.Activity;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.IBid;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * Draw 视频流广告
 */
public abstract class ZJDrawAd implements IBid {

    /**
     * 渲染广告，结果通过 onDrawAdRenderSuccess / onDrawAdRenderFailed 回调
     */
    public abstract void render(Activity activity);

    public abstract void isVolumeOn(boolean isVolumeOn);

    public abstract void setInteractionListener(ZJDrawAdInteractionListener interactionListener);

    public abstract void setVideoListener(ZJDrawAdVideoListener videoListener);

    public abstract void onDestroy();

    public static void loadAd(String adid, int width, int height, int num, ZJDrawAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.drawAd(adid, width, height, num, listener);
        } else {
            // Without a plugin API the listener fails at once, on the caller's thread, with code
            // 999992.
            listener.onError(999992, "SDK初始化异常");
        }
    }
}
