/*
 * Maps a tier's platform number to a splash loader. Platform 4 picks one of its two loaders by the
 * fullScreen flag. Platform 25 gets a loader that also takes the activity's soft reference. Any
 * other platform gives null.
 */
package com.zj.zjsdkplug.internal.splash;

import android.app.Activity;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.lang.ref.SoftReference;

/**
 * 按渠道（platform）创建开屏广告的加载器；全屏视频广告位（adType 3）用百度全屏视频作开屏。
 */
public class SplashLoaderFactory implements AdLoaderFactory<ZJSplashAd> {

    /**
     * Held softly so the factory does not keep the activity alive; the platform 25 loader receives
     * the reference and may find it cleared.
     */
    private final SoftReference<Activity> activityRef;
    private final String posId;
    private final boolean fullScreen;

    public SplashLoaderFactory(Activity activity, String posId, boolean fullScreen) {
        this.activityRef = new SoftReference<>(activity);
        this.posId = posId;
        this.fullScreen = fullScreen;
    }

    @Override
    public AdLoader<ZJSplashAd> create(AdSlotConfig config, RequestLoader.LoadListener<ZJSplashAd> listener) {
        switch (config.platform) {
            case 4:
                return fullScreen
                        ? new BaiduFullScreenVideoLoader(listener, posId, config)
                        : new BaiduSplashLoader(listener, posId, config);
            case 25:
                return new YkSplashLoader(activityRef, listener, posId, config);
            default:
                // A null here means no splash loader exists for the platform, and the caller has
                // to skip the tier.
                return null;
        }
    }
}
