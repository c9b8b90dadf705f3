/*
 * Wraps one bid ad record as a native express ad whose view is built lazily the first time it is
 * requested. getNativeExpressView uses the caller's context, or else the SDK's application
 * context. If there is none, it reports an error event, tells the listener the render failed and
 * returns null. Otherwise it creates a NativeExpressAdView once, passing the win price and
 * listener, and returns that view. The renderer is built only once, so the win price and listener
 * must be set before the first view request. Later changes never reach the existing renderer.
 */
package com.garlaren.dsp.internal.ads;

import android.content.Context;
import android.view.View;

import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.internal.adview.NativeExpressAdView;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.core.SdkContext;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;

public class NativeExpressAdImpl implements DspNativeExpressAd {
    public final AdInfo adData;

    public NativeExpressAdView renderer;

    public InteractionListener interactionListener;
    public int winPrice;

    public NativeExpressAdImpl(AdInfo adData) {
        this.adData = adData;
    }

    @Override
    public int getEcpm() {
        return adData != null ? adData.ecpm : 0;
    }

    @Override
    public void biddingSuccess(int winPrice) {
        this.winPrice = winPrice;
    }

    @Override
    public void biddingFail(int winPrice, int bidType) {
        Logger.info("EAI", "biddingFail:" + winPrice + "-" + bidType);
    }

    /**
     * Volume is ignored for this ad type.
     */
    @Override
    public void setVolumeOn(boolean volumeOn) {
    }


    @Override
    public View getNativeExpressView(Context context) {
        if (context == null) {
            // Any failure while reading the SDK context is treated the same as having no context.
            try {
                Context c = SdkContext.getInstance().getContext();
                if (c != null) {
                    context = c.getApplicationContext();
                }
            } catch (Throwable ignored) {

            }
        }
        if (context == null) {
            AdEventReporter.report(adData, "EVENT_ERROR");
            AdError error = AdError.noContext();
            if (interactionListener != null) {
                interactionListener.onNativeExpressAdRenderFail(error.code, error.message);
            }
            // Callers get null on failure and should rely on onNativeExpressAdRenderFail for the
            // reason.
            return null;
        }
        // Cached, so repeated calls return the same view and showAd runs only once per instance.
        if (renderer == null) {
            renderer = new NativeExpressAdView(adData);
            renderer.setWinPrice(winPrice);
            renderer.setListener(interactionListener);
            renderer.showAd(context);
        }
        return renderer.getView();
    }

    @Override
    public void setInteractionListener(DspNativeExpressAd.InteractionListener listener) {
        interactionListener = listener;
    }
}
