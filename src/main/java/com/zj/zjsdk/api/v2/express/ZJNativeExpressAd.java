/*
 * Base type of template ads that the network renders: after loading, the app sets the listener,
 * calls render, then showAd to put the view in its container, and finally destroy; the static
 * loadAd sends the request to the plugin API.
 */
package com.zj.zjsdk.api.v2.express;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.IBid;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 原生模板广告
 */
public abstract class ZJNativeExpressAd implements IBid {

    /**
     * 渲染广告，结果通过 onNativeExpressAdRenderSuccess 回调
     */
    public abstract void render(Activity activity);

    /**
     * 将广告视图放入容器
     */
    public abstract void showAd(Activity activity, ViewGroup container, ViewGroup.LayoutParams layoutParams);

    public abstract void setInteractionListener(ZJNativeExpressAdInteractionListener listener);

    public abstract void destroy();

    public static void loadAd(Activity context, String adid, int width, int height, int count, boolean needDownloadApp,
                              ZJNativeExpressAdLoadListener listener) {
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.nativeExpressAd(context, adid, width, height, count, needDownloadApp, listener);
        } else {
            // With no plugin API the error comes back at once, on the caller's thread, with code
            // 999992.
            listener.onError(999992, "SDK初始化异常");
        }
    }

    public static void loadAd(Activity context, String adid, int width, int height, ZJNativeExpressAdLoadListener listener) {
        // Short form: count 1 and needDownloadApp true.
        loadAd(context, adid, width, height, 1, true, listener);
    }
}
