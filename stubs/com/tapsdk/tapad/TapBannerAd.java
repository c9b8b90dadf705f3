// Stand-in for a TapTap banner: the plain ad naming the space; attachment is the show, the text
// the click, the close mark the close.
package com.tapsdk.tapad;

import android.content.Context;
import android.view.View;

import stubs.ads.StandInAds;

public class TapBannerAd extends TapBiddingAd {

    private final Context context;
    private BannerInteractionListener listener;
    private View bannerView;

    TapBannerAd(Context context, String spaceId) {
        super(spaceId);
        this.context = context;
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (bannerView == null) {
            bannerView = StandInAds.plainView(context, spaceId, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdShow();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdClose();
                }
            });
        }
        return bannerView;
    }

    public void dispose() {
        listener = null;
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();

        void onDownloadClick();
    }
}
