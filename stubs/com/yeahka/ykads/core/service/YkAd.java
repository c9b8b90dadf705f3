// Stand-in base of the Yeahka ads: loadAd reports the ad loaded; showAD puts the plain ad naming
// the slot in the container, whose attachment is the show, its text the click and its close mark
// the close.
package com.yeahka.ykads.core.service;

import android.view.ViewGroup;

import com.yeahka.ykads.core.YkAdListener;

import stubs.ads.StandInAds;

public abstract class YkAd {
    private final String slotId;
    private YkAdListener listener;

    YkAd(String slotId) {
        this.slotId = slotId;
    }

    public void setYkAdListener(YkAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded at once, without fetching; the Yeahka SDK requests the ad over the network
     * and can call onAdFailedToLoad.
     */
    public void loadAd() {
        listener.onAdLoaded();
    }

    public void showAD(ViewGroup container) {
        container.addView(StandInAds.plainView(container.getContext(), slotId, new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        }));
    }
}
