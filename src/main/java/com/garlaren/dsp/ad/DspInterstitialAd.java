/*
 * Interstitial ad shown over an Activity. Apart from the interaction listener it has a separate
 * RewardListener with onReward. DspLoadManager builds it with InterstitialAdImpl, the class it
 * also uses for full-screen and reward video ads.
 */
package com.garlaren.dsp.ad;

import android.app.Activity;

public interface DspInterstitialAd {
    void showInterstitialAd(Activity activity);

    void setRewardListener(RewardListener listener);

    void setInteractionListener(InteractionListener listener);

    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    void setVolumeOn(boolean volumeOn);

    interface RewardListener {
        void onReward();
    }

    interface InteractionListener {
        void onInterstitialAdShow();

        void onInterstitialAdClose();

        void onInterstitialAdError(int code, String message);

        void onInterstitialAdClick();
    }
}
