/*
 * Wraps one bid ad record so it can be shown as an interstitial, full-screen or reward video ad,
 * and passes playback events back to whichever caller listener is set. showAd picks a renderer by
 * creative type. Type 0 goes to the video path, with this object receiving events through
 * RewardVideoActivity.create. Type 1 goes to the static path through RewardLoadCallback.create.
 * Any other type is reported as an unsupported-type error. Each event goes to at most one
 * listener, checked in the order interstitial, full-screen, then reward video. If several are set,
 * only the first one set gets show, close, error and click events.
 */
package com.garlaren.dsp.internal.ads;

import android.app.Activity;
import android.content.Context;

import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.ad.DspInterstitialAd;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.internal.bidding.BiddableAd;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.error.AdError;
import com.garlaren.dsp.internal.reward.AdLoader;
import com.garlaren.dsp.internal.reward.RewardLoadCallback;
import com.garlaren.dsp.internal.reward.RewardVideoActivity;
import com.garlaren.dsp.internal.model.AdInfo;
import com.garlaren.dsp.internal.core.SdkContext;

public class InterstitialAdImpl implements
        DspInterstitialAd, DspFullScreenAd, DspRewardVideoAd, DspRewardVideoAd.InteractionListener, BiddableAd {

    /**
     * May be null; every reader in this class checks for that, falling back to price 0 or creative
     * type -1.
     */
    public final AdInfo adData;

    /**
     * True from the constructor and set false once a show, close or error event arrives; nothing
     * here sets it back to true.
     */
    public boolean valid;

    public DspRewardVideoAd.InteractionListener rewardVideoListener;
    public DspInterstitialAd.RewardListener rewardListener;
    public DspInterstitialAd.InteractionListener interstitialListener;
    public DspFullScreenAd.InteractionListener fullScreenListener;
    /**
     * Only the video branch of showAd passes this on; the static branch ignores it.
     */
    public boolean volumeOn = true;
    /**
     * Set by biddingSuccess and handed to AdLoader at show time, so it stays 0 if bidding success
     * was never reported before showing.
     */
    public int winPrice;

    public InterstitialAdImpl(AdInfo adData) {
        this.adData = adData;
        this.valid = true;
    }

    @Override
    public int getPrice() {
        return adData != null ? adData.ecpm : 0;
    }

    public final void showAd(Context context) {
        // With no ad data the type is -1, which falls to the default branch and raises the
        // unsupported-type error.
        int type = adData != null ? adData.creative.type : -1;
        switch (type) {
            case 0:
                // Only the video branch falls back to the SDK context when the caller passes null;
                // the static branch below passes the context through unchanged.
                AdLoader.showVideo(context == null ? SdkContext.getInstance().getContext() : context, winPrice, adData, volumeOn, RewardVideoActivity.create(this));
                break;
            case 1:
                AdLoader.showStatic(context, winPrice, adData, RewardLoadCallback.create(this));
                break;
            default:
                AdError error = AdError.unsupportedAdType();
                // Routed through the normal error callback so the same listener order applies and
                // the ad is marked invalid.
                onRewardVideoError(error.code, error.message);
                break;
        }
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
        // A lost bid is only logged; winPrice and valid keep their values.
        Logger.info("NIAI", "biddingFail:" + winPrice + "-" + bidType);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        showAd(activity);
    }

    @Override
    public void setRewardListener(DspInterstitialAd.RewardListener listener) {
        rewardListener = listener;
    }

    @Override
    public void setInteractionListener(DspInterstitialAd.InteractionListener listener) {
        interstitialListener = listener;
    }

    @Override
    public void showFullScreenAd(Context context) {
        showAd(context);
    }

    @Override
    public void setInteractionListener(DspFullScreenAd.InteractionListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void showRewardVideo(Context context) {
        showAd(context);
    }

    @Override
    public void setInteractionListener(DspRewardVideoAd.InteractionListener listener) {
        rewardVideoListener = listener;
    }

    @Override
    public void onRewardVideoShow() {
        valid = false;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShow();
        } else if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdShow();
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoShow();
        }
    }

    @Override
    public void onRewardVideoClose() {
        valid = false;
        // Listeners are cleared after close so later events from the same ad reach nobody. An
        // interstitial close also drops the reward listener, so a late verify cannot grant a
        // reward.
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdClose();
            interstitialListener = null;
            rewardListener = null;
        } else if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdClose();
            fullScreenListener = null;
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoClose();
            rewardVideoListener = null;
        }
    }

    @Override
    public void onRewardVideoError(int code, String message) {
        valid = false;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdError(code, message);
        } else if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdError(code, message);
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoError(code, message);
        }
    }

    /**
     * Completion is not forwarded to any listener; reward delivery goes through
     * onRewardVideoVerify instead.
     */
    @Override
    @Deprecated
    public void onRewardVideoComplete() {
        // 已弃用
    }

    @Override
    public void onRewardVideoVerify() {
        // The interstitial reward listener wins over the reward video listener. Its exceptions are
        // swallowed, and it is cleared so a repeated verify does not reward again unless a
        // listener is set anew.
        if (rewardListener != null) {
            try {
                rewardListener.onReward();
            } catch (Throwable ignored) {

            }
            rewardListener = null;
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoVerify();
        }
    }

    @Override
    public void onRewardVideoClick() {
        // Clicks leave valid unchanged, unlike show, close and error.
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdClick();
        } else if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdClick();
        } else if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoClick();
        }
    }
}
