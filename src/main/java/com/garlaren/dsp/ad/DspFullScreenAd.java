/*
 * Full-screen ad shown on demand with a Context. Its listener reports show, click, completion,
 * close and errors. DspLoadManager hands out an InterstitialAdImpl for this type.
 */
package com.garlaren.dsp.ad;

import android.content.Context;

public interface DspFullScreenAd {
    void showFullScreenAd(Context context);

    void setInteractionListener(InteractionListener listener);

    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    void setVolumeOn(boolean volumeOn);

    interface InteractionListener {
        void onFullScreenAdShow();

        void onFullScreenAdClose();

        void onFullScreenAdError(int code, String message);

        void onFullScreenAdClick();

        void onFullScreenAdComplete();
    }
}
