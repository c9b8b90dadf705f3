/*
 * Loads a rewarded video through TapAdManager for a live activity and reports the outcome to the
 * shared LoadListener. loadAd needs a numeric slot id and a running activity, and the SDK answers
 * through this object. onRewardVideoCached stores the ad and reports success, while onError
 * reports failure; each then clears the listener so only one outcome is forwarded. getBidPrice and
 * onBiddingResult read the price from the ad's extra info and send win or loss notices.
 * createRewardedAd moves the ad into a TapRewardedAd, which shows it, maps interaction events onto
 * AdCallbacks events, and disposes the ad on close or error.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class TapRewardLoader extends AdAdapter implements AdCallback2,
        TapAdNative.RewardVideoAdListener {

    public static final String AD_TAG = "--231";

    /**
     * A soft reference, so the activity can be collected under memory pressure; loadAd then finds
     * null and fails with 992012.
     */
    public SoftReference<Activity> activityRef;
    public TapRewardLoader(SoftReference<Activity> activityRef, LoadListener<ZJRewardedAd> listener, String adType,
                           AdSlotConfig slotConfig, AdRequestParams adRequestParams) {
        super(listener, adType, slotConfig, adRequestParams);
        this.activityRef = activityRef;
    }

    @Override
    public int getBidPrice() {
        // The price comes from the "bid_price" entry of the ad's media extra info, and only a
        // Number counts. For example, 12.9 gives 12 and the String "12" gives 0. No ad, no map, no
        // key, or a throw also gives 0.
        if (rewardVideoAd == null) {
            return 0;
        }
        try {
            if (rewardVideoAd.getMediaExtraInfo() != null &&
                    rewardVideoAd.getMediaExtraInfo().containsKey("bid_price")) {
                Object bidPrice = rewardVideoAd.getMediaExtraInfo().get("bid_price");
                if (bidPrice instanceof Number) {
                    return ((Number) bidPrice).intValue();
                }
            }
        } catch (Throwable e) {
            Logger.error(AD_TAG, "hECPM error", e);
        }
        return 0;
    }

    /**
     * Set by the first onRewardVideoCached and moved out by TapRewardedAd, after which isReady and
     * the bidding methods see null.
     */
    public TapRewardVideoAd rewardVideoAd;

    @Override
    public boolean isReady() {
        return rewardVideoAd != null;
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new TapRewardedAd(this);
    }

    @Override
    public void loadAd() {

        if (listener != null) {
            TapAdManager tapAdManager = TapAdManager.get();
            if (tapAdManager != null) {
                Activity activity = activityRef.get();
                // A finishing or destroyed activity is treated like a missing one and fails with
                // 992012.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    int spaceId;
                    try {
                        // The slot id must parse as an int. For example, "1001" works, but
                        // "ad1001" fails with 992007 and returns before any SDK call.
                        spaceId = Integer.parseInt(slotConfig.slotId);
                    } catch (NumberFormatException e) {
                        listener.onAdFailed(this, 992007,
                                "\u6e20\u9053\u914d\u7f6e\u9519\u8bef");
                        return;
                    }
                    try {
                        TapAdNative adNative = tapAdManager.createAdNative(activity);
                        // extra1 carries extraData only when extras are enabled and extraLevel is
                        // above 1; level 1, for example, sends "". The user id is passed with no
                        // fallback.
                        AdRequest adRequest = new AdRequest.Builder()
                                .withSpaceId(spaceId)
                                .withExtra1(requestParams.extraEnabled && requestParams.extraLevel > 1 ? requestParams.extraData : "")
                                .withUserId(requestParams.userId)
                                .build();
                        adNative.loadRewardVideoAd(adRequest, this);
                    } catch (Throwable e) {
                        Logger.error(AD_TAG, "loadRewardVideoAd error", e);
                        // A throw while creating the native loader or requesting fails with 992002
                        // and the exception's simple name, e.g. "--231_IllegalStateException".
                        listener.onAdFailed(this, 992002, "--231_".concat(e.getClass().getSimpleName()));
                    }

                    // The activity reference is dropped whether the request started or threw.
                    activityRef = null;
                } else {
                    listener.onAdFailed(this, 992012,
                            "Context\u4e3a\u7a7a");
                }
            } else {
                listener.onAdFailed(this, 992006,
                        "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
            }
        }
    }

    /**
     * The error is also reported for the slot, and the listener is nulled so later cached or error
     * events are not forwarded.
     */
    @Override
    public void onError(final int code, final String message) {
        if (listener != null) {
            listener.onAdFailed(this, code, message);
            AdReporter.report(slotConfig, 4, code, message);
        }
        listener = null;
    }

    /**
     * Success is reported only from the cached callback, so an ad that loads but is not cached is
     * not handed to the listener.
     */
    @Override
    public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {

    }

    @Override
    public void onRewardVideoCached(TapRewardVideoAd tapRewardVideoAd) {

        // Only the first cached ad is kept and reported; the listener is cleared afterwards.
        if (listener != null) {
            this.rewardVideoAd = tapRewardVideoAd;
            listener.onAdLoaded(this);
            listener = null;
        }
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice,
                                    int secondPrice, int winnerPlatform, int otherPlatform,
                                    int firstBidding, int secondBidding, int state) {
        // Nothing is sent once the ad has moved into a TapRewardedAd. A win sends both prices in a
        // map, e.g. firstPrice 500 and secondPrice 300. A loss sends the params BiddingReporter
        // builds from firstPrice, winnerPlatform and state. Throws are logged as warnings.
        if (rewardVideoAd != null) {
            try {
                if (isWin) {
                    Map<String, Object> map = new HashMap<>();
                    // On a win, firstPrice is sent as the expected cost and secondPrice as the
                    // highest losing price.
                    map.put("expect_cost_price", firstPrice);
                    map.put("highest_loss_price", secondPrice);
                    rewardVideoAd.sendWinNotification(map);
                } else {
                    rewardVideoAd.sendLossNotification(BiddingReporter.buildWinParams(firstPrice, winnerPlatform, state));
                }
            } catch (Throwable e) {
                Logger.warn(AD_TAG, "sendWinNotification error", e);
            }
        }
    }

    /**
     * Owns the ad after it leaves the loader, forwards Tap interaction events to AdCallbacks, and
     * disposes the ad when it closes or fails.
     */
    public static class TapRewardedAd extends AdCallbacks implements TapRewardVideoAd.RewardAdInteractionListener {

        public TapRewardVideoAd rewardVideoAd;

        public TapRewardedAd(TapRewardLoader loader) {
            super(loader);
            this.rewardVideoAd = loader.rewardVideoAd;
            // Clearing the loader's reference makes isReady false and ends bidding reports from
            // the loader.
            loader.rewardVideoAd = null;
        }

        @Override
        public boolean isValid() {
            return rewardVideoAd != null;
        }

        @Override
        public void show(@NonNull Activity context) {
            try {
                rewardVideoAd.setRewardAdInteractionListener(this);
                // If setting the listener or showing throws, a 993002 show error is raised and the
                // ad is disposed at once.
                rewardVideoAd.showRewardVideoAd(context);
            } catch (Throwable e) {
                onShowError(993002,
                        ErrorFormatter.format(AD_TAG, "showRewardVideoAd error", e, "--231_"));
                releaseAd();
            }
        }

        /**
         * Repeat calls do nothing because of the null check. A throw from dispose is logged, and
         * the field is still cleared.
         */
        private void releaseAd() {
            if (rewardVideoAd != null) {
                try {
                    rewardVideoAd.dispose();
                } catch (Throwable e) {
                    Logger.error(AD_TAG, e);
                }
                rewardVideoAd = null;
            }
        }

        @Override
        public void onAdShow() {
            // Delegates straight to AdCallbacks.
            super.onAdShow();
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
            // The ad is disposed only after the close event has passed through AdCallbacks.
            releaseAd();
        }

        @Override
        public void onVideoComplete() {
            // Video completion is forwarded as complete(), while the reward waits for
            // onRewardVerify.
            complete();
        }

        @Override
        public void onVideoError() {
            // Both calls use 993006: the recorded failure has an empty message, while the show
            // error carries "onVideoError". The ad is then disposed.
            recordFailure(993006, "");
            onShowError(993006, "onVideoError");
            releaseAd();
        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                   int errorMessageCodeInt, String errorMessageErrorString) {
            // A failed verification grants nothing; its code and message are only logged.
            if (rewardVerify) {
                onReward();
            } else {
                Logger.warn(AD_TAG, "onRewardVerify false " + errorMessageCodeInt + " " + errorMessageErrorString);
            }
        }
    }
}
