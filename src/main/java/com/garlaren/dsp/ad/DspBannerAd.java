/*
 * Banner ad handed out in a list by DspLoadManager.loadBannerAd. Its view is fetched with an
 * Activity, its events arrive on the InteractionListener, and getEcpm with the bidding calls carry
 * the ad's price and the winning price.
 */
package com.garlaren.dsp.ad;

import android.app.Activity;
import android.view.View;

public interface DspBannerAd {
    View getBannerView(Activity activity);

    void setInteractionListener(InteractionListener listener);

    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    interface InteractionListener {
        void onBannerAdShow();

        void onBannerAdClick();

        void onBannerAdClose();

        void onBannerAdShowError(int code, String message);
    }
}
