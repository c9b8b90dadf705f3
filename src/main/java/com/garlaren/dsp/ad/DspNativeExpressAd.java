/*
 * Native express ad whose card view is built for a Context. Its listener reports show, click,
 * close and render failure. BannerAdImpl wraps this type and passes its events on as banner
 * events.
 */
package com.garlaren.dsp.ad;

import android.content.Context;
import android.view.View;

public interface DspNativeExpressAd {
    View getNativeExpressView(Context context);

    void setInteractionListener(InteractionListener listener);

    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    void setVolumeOn(boolean volumeOn);

    interface InteractionListener {
        void onNativeExpressAdShow();

        void onNativeExpressAdClick();

        void onNativeExpressAdClose();

        void onNativeExpressAdRenderFail(int code, String message);
    }
}
