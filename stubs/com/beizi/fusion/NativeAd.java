// Stand-in for a Beizi native express ad: loadAd answers with the plain ad view naming the slot;
// attachment is the show, the text the click, the close mark the close.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;

import stubs.ads.StandInAds;

public class NativeAd {

    private final Context context;
    private final String slotId;
    private final NativeAdListener listener;

    public NativeAd(Context context, String slotId, NativeAdListener listener, long timeout, int adType) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    /**
     * Ignores the size and answers inside this call, where the Beizi SDK loads over the network;
     * onAdFailed is never called here.
     */
    public void loadAd(float width, float height) {
        final View[] view = new View[1];
        view[0] = StandInAds.plainView(context, slotId, new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(view[0]);
            }
        });
        listener.onAdLoaded(view[0]);
    }

    public int getECPM() {
        return StandInAds.price(slotId);
    }

    public void destroy() {
    }
}
