// Stand-in for a Tanx express feed ad: its view is the plain ad naming the slot, whose attachment
// is the show, its text the click and its close mark the close.
package com.alimm.tanx.core.ad.ad.template.rendering.feed;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.TanxBaseAd;

import stubs.ads.StandInAds;

public class ITanxFeedExpressAd extends TanxBaseAd {

    private OnFeedAdListener listener;
    private View adView;

    public ITanxFeedExpressAd(String pid) {
        super(pid);
    }

    public void setOnFeedAdListener(OnFeedAdListener listener) {
        this.listener = listener;
    }

    public View getAdView(Context context) {
        if (adView == null) {
            adView = StandInAds.plainView(context, pid, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdShow(ITanxFeedExpressAd.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onClick(ITanxFeedExpressAd.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdClose(ITanxFeedExpressAd.this);
                }
            });
        }
        return adView;
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        listener = null;
    }

    public interface OnFeedAdListener {
        void onClick(ITanxAd ad);

        void onAdShow(ITanxAd ad);

        void onError(String msg);

        void onAdClose(ITanxAd ad);
    }
}
