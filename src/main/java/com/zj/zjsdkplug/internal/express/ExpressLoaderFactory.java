/*
 * Chooses the loader for a native express or banner slot from the slot config's platform number.
 * The factory keeps the activity only through a SoftReference, and most loaders get that reference
 * rather than the activity, so a pending factory does not keep the activity alive. The banner flag
 * either picks between two loader classes or is passed to a single loader that handles both.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 按渠道（platform）创建原生模板 / Banner 广告的加载器。
 */
public class ExpressLoaderFactory implements AdLoaderFactory<List<ZJNativeExpressAd>> {

    /**
     * get() returns null once the activity has been collected.
     */
    private final SoftReference<Activity> activityRef;
    private final String posId;
    private final int width;
    private final int height;
    private final int count;
    /** Banner 广告位（adType 4）；否则为信息流模板广告（adType 5）。 */
    private final boolean banner;

    public ExpressLoaderFactory(Activity activity, String posId, int width, int height, int count, boolean banner) {
        this.activityRef = new SoftReference<>(activity);
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.count = count;
        this.banner = banner;
    }

    @Override
    public AdLoader<List<ZJNativeExpressAd>> create(AdSlotConfig config,
                                                    RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener) {
        switch (config.platform) {
            case 1:
                // The loader is given true unless the slot's params set is_mute to 1.
                return new KsExpressAdLoader(listener, posId, config, count, width,
                        config.params.getInt("is_mute") != 1, banner);
            case 2:
                return new BannerExpressLoader(activityRef, listener, posId, config, width, banner);
            case 3:
                // Banner slots of platforms 3, 10 and 16 get a dedicated banner class with true
                // passed; feed slots get a native express class with false.
                return banner
                        ? new TtExpressAdLoader(activityRef, listener, posId, config, width, height, true)
                        : new NativeExpressLoader2(activityRef, listener, posId, config, count, width, false);
            case 4:
                // Here, as for platforms 1, 2, 15 and 20 to 25, one class serves both slot kinds
                // and gets the flag.
                return new BaiduExpressLoader(listener, posId, config, width, height, banner);
            case 10:
                return banner
                        ? new BannerAdLoader(listener, posId, config, true)
                        : new NativeExpressAdLoader(listener, posId, config, count, false);
            case 15:
                return new NativeExpressLoader(activityRef, listener, posId, config, width, height, banner);
            case 16:
                return banner
                        ? new WindMillBannerAd(activityRef, listener, posId, config, width, true)
                        : new WindMillNativeAd(activityRef, listener, posId, config, count, width, false);
            case 20:
                return new BannerLoader(listener, posId, config, width, height, banner);
            case 21:
                return new OctopusExpressAdLoader(activityRef, listener, posId, config, banner);
            case 22:
                return new TanxFeedExpressLoader(listener, posId, config, count, width, banner);
            case 23:
                return new TapBannerExpressLoader(activityRef, listener, posId, config, banner);
            case 24:
                return new MultiAdLoader(listener, posId, config, banner);
            case 25:
                return new YkBannerExpressAd(activityRef, listener, posId, config, width, height, banner);
            // Any other platform number yields null, so no loader is created for that slot.
            default:
                return null;
        }
    }
}
