/*
 * Reward video ad shown with a Context. onRewardVideoVerify is a callback separate from
 * onRewardVideoComplete. DspLoadManager builds it with an InterstitialAdImpl over the first ad the
 * server returns.
 */
package com.garlaren.dsp.ad;

import android.content.Context;

public interface DspRewardVideoAd {
    void showRewardVideo(Context context);

    void setInteractionListener(InteractionListener listener);

    boolean isValid();

    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    void setVolumeOn(boolean volumeOn);

    interface InteractionListener {
        void onRewardVideoShow();

        void onRewardVideoClose();

        void onRewardVideoError(int code, String message);

        void onRewardVideoComplete();

        void onRewardVideoVerify();

        void onRewardVideoClick();
    }
}
