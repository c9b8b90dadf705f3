// Stand-in for a Pangle banner: loadAd answers with one plain banner naming the slot; its view
// reports show, click and close (the close mark) to the interaction listener.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import stubs.ads.StandInAds;

public class PAGBannerAd {

    private final String slotId;
    private View bannerView;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(String slotId) {
        this.slotId = slotId;
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        listener.onAdLoaded(new PAGBannerAd(slotId));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (bannerView == null) {
            bannerView = StandInAds.plainView(StandInAds.context(), slotId, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdShowed();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdDismissed();
                }
            });
        }
        return bannerView;
    }

    public void destroy() {
        listener = null;
    }
}
