// Stand-in for the Octopus native ad request: loadAd answers with one plain ad made from the slot;
// the price is the stand-in's price for the slot, and win/loss notices go to its notice list.
package com.octopus.ad;

import android.content.Context;

import stubs.ads.StandInAds;

public class NativeAd {

    private final Context context;
    private final String slotId;
    private final NativeAdListener listener;

    public NativeAd(Context context, String slotId, NativeAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void openAdInNativeBrowser(boolean open) {
    }

    public void loadAd() {
        listener.onAdLoaded(new NativeAdResponse(context, slotId));
    }

    public int getPrice() {
        return StandInAds.price(slotId);
    }

    public void sendWinNotice(int price) {
        StandInAds.notice(slotId, true, price);
    }

    public void sendLossNotice(int winPrice, String reason, String adnId) {
        StandInAds.notice(slotId, false, winPrice);
    }

    public void destroy() {
    }
}
