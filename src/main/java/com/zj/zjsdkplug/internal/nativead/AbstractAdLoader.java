/*
 * Base loader of native ads; its result is the list of ads that each subclass builds in getAds. It
 * keeps the position id and the tier config, and takes the request's start time from the listener
 * when it is made.
 */
package com.zj.zjsdkplug.internal.nativead;

import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.util.List;

/**
 * 原生自渲染广告加载器基类
 */
public abstract class AbstractAdLoader implements AdLoader<List<ZJNativeAd>> {

    public RequestLoader.LoadListener<List<ZJNativeAd>> listener;
    public final String slotId;
    public final AdSlotConfig slotConfig;
    public final long startTime;

    public AbstractAdLoader(RequestLoader.LoadListener<List<ZJNativeAd>> listener, String slotId, AdSlotConfig slotConfig) {
        this.listener = listener;
        this.slotId = slotId;
        this.slotConfig = slotConfig;
        // The listener must be non-null here, since its start time is read at once.
        this.startTime = listener.getStartTime();
    }

    public abstract List<ZJNativeAd> getAds();

    @Override
    public AdSlotConfig getConfig() {
        return slotConfig;
    }

    @Override
    public List<ZJNativeAd> getResult() {
        return getAds();
    }
}
