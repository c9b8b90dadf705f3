/*
 * Splash ad shown into a container the host supplies. Its listener reports show, click, close and
 * show errors. DspLoadManager builds it with a SplashAdImpl over the first ad returned.
 */
package com.garlaren.dsp.ad;

import android.content.Context;
import android.view.ViewGroup;

public interface DspSplashAd {
    void show(Context context, ViewGroup container);

    void setInteractionListener(InteractionListener listener);

    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    interface InteractionListener {
        void onSplashAdShow();

        void onSplashAdClick();

        void onSplashAdClose();

        void onSplashAdShowError(int code, String message);
    }
}
