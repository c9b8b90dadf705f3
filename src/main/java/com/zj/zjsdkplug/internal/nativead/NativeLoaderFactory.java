/*
 * Chooses the native loader by the tier's platform number. Platforms 20, 21 and 22 each get their
 * own loader class with the position id. Any other platform gets null, which skips the tier.
 */
package com.zj.zjsdkplug.internal.nativead;

import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.util.List;

/**
 * 按渠道（platform）创建原生自渲染广告的加载器。
 */
public class NativeLoaderFactory implements AdLoaderFactory<List<ZJNativeAd>> {

    private final String posId;
    /**
     * The number of ads asked for; only the platform 22 loader receives it.
     */
    private final int count;

    public NativeLoaderFactory(String posId, int count) {
        this.posId = posId;
        this.count = count;
    }

    @Override
    public AdLoader<List<ZJNativeAd>> create(AdSlotConfig config, RequestLoader.LoadListener<List<ZJNativeAd>> listener) {
        switch (config.platform) {
            case 20:
                return new PangleNativeAdLoader(listener, posId, config);
            case 21:
                return new OctopusNativeAdLoader(listener, posId, config);
            case 22:
                return new TanxFeedAdLoader(listener, posId, config, count);
            default:
                return null;
        }
    }
}
