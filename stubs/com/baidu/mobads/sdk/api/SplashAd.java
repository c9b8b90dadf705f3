// Stand-in for a Baidu splash: load() makes it ready (loaded and cached); show() puts the plain
// ad naming the placement in the container, whose attachment presents it, its text is the click
// and its close mark the dismissal.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import stubs.ads.StandInAds;

public class SplashAd extends BiddingResult {

    private final String placeId;
    private SplashInteractionListener listener;
    private boolean ready;

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    @Override
    String placeId() {
        return placeId;
    }

    public void setAppSid(String appSid) {
    }

    public void setListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded and cached inside this call, where the Baidu SDK first fetches the splash
     * over the network; onAdFailed is never called here.
     */
    public void load() {
        ready = true;
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(StandInAds.plainView(container.getContext(), placeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
                listener.onAdExposed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }));
    }
}
