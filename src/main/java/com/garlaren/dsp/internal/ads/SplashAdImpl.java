/*
 * Wraps one bid ad record as a splash ad that show places into a caller's container. Nothing
 * happens without an interaction listener, because errors can only be reported through it. show
 * resolves a context: the caller's, or else the SDK's application context. It then reports either
 * a missing context (also sent as an error event) or a missing container. Otherwise it builds a
 * SplashAdView once, with the win price and listener, and moves its view into the container.
 * Repeated calls reuse the same renderer.
 */
package com.garlaren.dsp.internal.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garlaren.dsp.ad.DspSplashAd;
import com.garlaren.dsp.internal.adview.SplashAdView;
import com.garlaren.dsp.internal.bidding.BiddableAd;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.core.SdkContext;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.report.AdEventReporter;

public class SplashAdImpl implements DspSplashAd, BiddableAd {
    public final AdInfo adData;

    public SplashAdView renderer;
    public InteractionListener interactionListener;
    public int winPrice;

    public SplashAdImpl(AdInfo adData) {
        this.adData = adData;
    }

    @Override
    public int getPrice() {
        return adData != null ? adData.ecpm : 0;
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
        Logger.info("SAI", "biddingFail:" + winPrice + "-" + bidType);
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void show(Context context, ViewGroup gp) {
        // Returns without any callback, since there is nobody to tell about errors.
        if (interactionListener == null) {
            return;
        }

        if (context == null) {
            // Any failure while reading the SDK context is treated as having no context.
            try {
                Context c = SdkContext.getInstance().getContext();
                if (c != null) {
                    context = c.getApplicationContext();
                }
            } catch (Throwable ignored) {

            }
        }

        AdError error;
        if (context == null) {
            AdEventReporter.report(adData, "EVENT_ERROR");
            error = AdError.noContext();
        } else if (gp == null) {
            error = AdError.noContainer();
        } else {
            if (renderer == null) {
                renderer = new SplashAdView(adData);
                renderer.setWinPrice(winPrice);
                renderer.setListener(interactionListener);
                renderer.showAd(context);
            }
            View view = renderer.getView();
            // An Android view can have only one parent, so the view is detached first; this lets a
            // second show move the same view into a new container.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            gp.addView(view);
            return;
        }
        // Reached only from the two error branches, because the success branch returns early.
        interactionListener.onSplashAdShowError(error.code, error.message);
    }
}
