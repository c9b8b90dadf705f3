/*
 * Maps the platform number of a slot config to the loader for draw ads, passing each the placement
 * id and only the size and count arguments its constructor takes.
 */
package com.zj.zjsdkplug.internal.draw;

import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.util.List;

/**
 * 按渠道（platform）创建 Draw 视频流广告的加载器。
 */
public class DrawLoaderFactory implements AdLoaderFactory<List<ZJDrawAd>> {

    private final String posId;
    private final int width;
    private final int height;
    private final int count;

    public DrawLoaderFactory(String posId, int width, int height, int count) {
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    @Override
    public AdLoader<List<ZJDrawAd>> create(AdSlotConfig config, RequestLoader.LoadListener<List<ZJDrawAd>> listener) {
        // An unknown platform gives null, so callers get no loader for that slot.
        switch (config.platform) {
            case 1:
                return new KsDrawAdLoader(listener, posId, config, count, width, height);
            case 2:
                return new GdtDrawLoader(listener, posId, config, count);
            case 3:
                return new TtDrawAdLoader(listener, posId, config, count, width, height);
            case 4:
                // Platform 4 receives no count; its loader is given only the size.
                return new BaiduDrawLoader(listener, posId, config, width, height);
            case 10:
                // Platform 10 receives the count but not the size.
                return new DspDrawLoader(listener, posId, config, count);
            default:
                return null;
        }
    }
}
