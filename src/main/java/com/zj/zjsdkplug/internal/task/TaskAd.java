/*
 * Acts as both the loader and the loaded ad of a task tier: loadAd reports itself as loaded right
 * away, and getResult returns itself. The three page callbacks each ask ZJTaskSDK for a fragment
 * for the tier's slot id and the extra string. There is no network step and no state to use up, so
 * isValid is always true and the same object can be handed out any number of times.
 */
package com.zj.zjsdkplug.internal.task;

import com.zj.task.ZJTaskSDK;
import com.zj.zjsdk.api.v2.task.TaskAdFragmentBridge;
import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.request.RequestLoader;

/**
 * The task wall of one tier: it hands on the ZJ task SDK's CPA, CPL and history pages for the
 * tier's slot and the caller's extra data. It is its own loader and loads at once.
 */
public class TaskAd extends TaskAdFragmentBridge implements AdLoader<ZJTaskAd> {
    public final AdSlotConfig config;
    public final String extra;
    public final RequestLoader.LoadListener<ZJTaskAd> loadListener;

    public TaskAd(RequestLoader.LoadListener<ZJTaskAd> loadListener, AdSlotConfig config, String extra) {
        this.loadListener = loadListener;
        this.config = config;
        this.extra = extra;
    }

    @Override
    public Object onLoadCPAFragment() {
        // The fragment is fetched anew on every call; extra is passed as given, including null.
        return ZJTaskSDK.getCPAFragment(config.slotId, extra);
    }

    @Override
    public Object onLoadCPLFragment() {
        return ZJTaskSDK.getCPLFragment(config.slotId, extra);
    }

    @Override
    public Object onLoadHistoryFragment() {
        return ZJTaskSDK.getHistoryFragment(config.slotId, extra);
    }

    @Override
    public AdSlotConfig getConfig() {
        return config;
    }

    @Override
    public ZJTaskAd getResult() {
        return this;
    }

    @Override
    public void loadAd() {
        // Called synchronously, so the listener sees the load before loadAd returns.
        loadListener.onAdLoaded(this);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
