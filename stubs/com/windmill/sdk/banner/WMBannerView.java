// Stand-in for the WindMill banner view: loadAd fills it with the plain ad naming the placement;
// attachment is the show, the text the click, the close mark the close.
package com.windmill.sdk.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.windmill.sdk.models.AdInfo;

import stubs.ads.StandInAds;

public class WMBannerView extends FrameLayout {

    private WMBannerAdListener listener;

    public WMBannerView(Activity activity) {
        super(activity);
    }

    public void setAutoAnimation(boolean animate) {
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds and calls onAdLoadSuccess before returning; the WindMill SDK fetches the
     * ad over the network and may call onAdLoadError instead.
     */
    public void loadAd(WMBannerAdRequest request) {
        final AdInfo info = new AdInfo(request.placementId);
        removeAllViews();
        addView(StandInAds.plainView(getContext(), request.placementId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShown(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed(info);
            }
        }));
        if (listener != null) listener.onAdLoadSuccess(request.placementId);
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
