/*
 * Wraps one NativeExpressAdImpl built from the same AdInfo and registers itself as that ad's
 * listener in the constructor. Each native event is then mapped to its banner counterpart, with a
 * render failure reported as a show error. The view, ecpm and bidding success are handed to the
 * native ad, while bidding failure is only logged. Events that arrive before a banner listener is
 * set are dropped.
 */
package com.garlaren.dsp.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garlaren.dsp.ad.DspBannerAd;
import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.model.AdInfo;

/**
 * A banner is the native express card; its events are passed on as banner events.
 */
public class BannerAdImpl implements DspBannerAd, DspNativeExpressAd.InteractionListener {
    public final NativeExpressAdImpl nativeAd;
    /**
     * Null until setInteractionListener is called, which is why every forwarding method checks it
     * first.
     */
    public DspBannerAd.InteractionListener interactionListener;

    public BannerAdImpl(AdInfo adData) {
        nativeAd = new NativeExpressAdImpl(adData);
        nativeAd.setInteractionListener(this);
    }

    @Override
    public View getBannerView(Activity activity) {
        // The Activity is passed on as the native ad's Context.
        return nativeAd.getNativeExpressView(activity);
    }

    @Override
    public void setInteractionListener(DspBannerAd.InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public int getEcpm() {
        return nativeAd.getEcpm();
    }

    @Override
    public void biddingSuccess(int winPrice) {
        nativeAd.biddingSuccess(winPrice);
    }

    @Override
    public void biddingFail(int winPrice, int bidType) {
        Logger.info("BAI", "biddingFail:" + winPrice + "-" + bidType);
    }

    @Override
    public void onNativeExpressAdShow() {
        if (interactionListener != null) {
            interactionListener.onBannerAdShow();
        }
    }

    @Override
    public void onNativeExpressAdClick() {
        if (interactionListener != null) {
            interactionListener.onBannerAdClick();
        }
    }

    @Override
    public void onNativeExpressAdClose() {
        if (interactionListener != null) {
            interactionListener.onBannerAdClose();
        }
    }

    @Override
    public void onNativeExpressAdRenderFail(int code, String message) {
        if (interactionListener != null) {
            interactionListener.onBannerAdShowError(code, message);
        }
    }
}
