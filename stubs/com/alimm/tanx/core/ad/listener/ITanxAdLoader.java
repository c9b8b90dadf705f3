// Stand-in for the Tanx loader: each load answers with one plain ad made from the slot; a bid
// result reaches the stand-in's notice list.
package com.alimm.tanx.core.ad.listener;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAds;

public class ITanxAdLoader {

    private final Context context;

    public ITanxAdLoader(Context context) {
        this.context = context;
    }

    public void loadFeedAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedExpressAd> listener) {
        listener.onLoaded(Collections.singletonList(new ITanxFeedExpressAd(slot.getPid())));
    }

    public void request(TanxAdSlot slot, ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd> listener) {
        listener.onSuccess(Collections.singletonList(new ITanxFeedAd(slot.getPid())));
    }

    /**
     * Ignores the timeout, so onTimeOut and onError are never called, and both callbacks come
     * inside this call, where the Tanx SDK loads over the network.
     */
    public void loadRewardAd(TanxAdSlot slot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener, long timeout) {
        ITanxRewardExpressAd ad = new ITanxRewardExpressAd(slot.getPid());
        listener.onLoaded(Collections.singletonList(ad));
        listener.onRewardVideoCached(ad);
    }

    public <T extends ITanxAd> void biddingResult(List<T> ads, ITanxRequestLoader.OnBiddingListener<T> listener) {
        for (T ad : ads) {
            TanxBiddingInfo info = ad.getBiddingInfo();
            StandInAds.notice(ad.getBidInfo().getPid(), info.getBidResult(), info.getWinPrice());
        }
        listener.onResult(ads);
    }

    public interface OnAdLoadListener<T> {
        void onLoaded(List<T> ads);

        void onError(TanxError error);

        void onTimeOut();
    }

    public interface OnRewardAdLoadListener<T> extends OnAdLoadListener<T> {
        void onRewardVideoCached(T ad);
    }
}
