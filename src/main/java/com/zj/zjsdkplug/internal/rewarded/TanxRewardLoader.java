/*
 * Requests one rewarded video through TanxSdk's loader, reports the outcome to the shared
 * LoadListener, and wraps the loaded ad for display. loadAd builds a slot from the configured id
 * and a user id, and the SDK answers through this object's callbacks. onRewardVideoCached stores
 * the ad and reports success, while onError and onTimeOut report failure. getBidPrice and
 * onBiddingResult read and answer bidding on the stored ad. createRewardedAd moves the ad into a
 * TanxRewardedAd, which shows it once and maps the SDK's playback events onto the AdCallbacks
 * events.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.alimm.tanx.ui.ad.ITanxSdkManager;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 激励视频广告
 */
public class TanxRewardLoader extends AdAdapter implements AdCallback2,
        ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd> {

    /**
     * Log tag for this adapter; error messages built here use the same text followed by an
     * underscore.
     */
    public static final String AD_TAG = "--230";

    public TanxRewardLoader(LoadListener<ZJRewardedAd> listener, String adType,
                            AdSlotConfig slotConfig, AdRequestParams adRequestParams) {
        super(listener, adType, slotConfig, adRequestParams);
    }

    @Override
    public int getBidPrice() {
        // Returns 0 when no ad is held, including after createRewardedAd has taken it, and when
        // reading the bid info throws. The int cast drops any fractional part of the price.
        if (rewardExpressAd != null) {
            try {
                return (int) rewardExpressAd.getBidInfo().getBidPrice();
            } catch (Throwable e) {

            }
        }
        return 0;
    }

    /**
     * Created by each loadAd call and used later by onBiddingResult to send the result back. It is
     * cleared when the ad moves into a TanxRewardedAd.
     */
    public ITanxAdLoader adLoader;

    /**
     * Set only by onRewardVideoCached with a non-null ad; isReady and both bidding methods test
     * whether it is present.
     */
    public ITanxRewardExpressAd rewardExpressAd;

    @Override
    public boolean isReady() {
        return rewardExpressAd != null;
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new TanxRewardedAd(this);
    }

    @Override
    public void loadAd() {

        // Without a listener nothing is requested and no failure is reported.
        if (listener != null) {
            // The loader is built from the context held by SdkManager. Without that context, the
            // load fails with 992012 before the SDK is touched.
            Context context = SdkManager.getInstance().getContext();
            if (context != null) {
                // A null manager from TanxSdk fails the load with 992006, and no request is made.
                ITanxSdkManager sdkManager = TanxSdk.getSDKManager();
                if (sdkManager != null) {
                    try {
                        adLoader = sdkManager.createAdLoader(context);
                        // The media user id prefers requestParams.userId and falls back to the
                        // privacy config's id only when that value is null or empty. For example,
                        // "" gives the config's id.
                        TanxAdSlot mAdSlot = new TanxAdSlot.Builder()
                                .pid(slotConfig.slotId)
                                .setMediaUid(StringUtils.isNotEmpty(requestParams.userId)
                                        ? requestParams.userId
                                        : ConfigHolder.UserPrivacyConfig.getInstance().getUserId())
                                .build();
                        // This object is passed as the load listener, so the outcome arrives later
                        // through onRewardVideoCached, onError or onTimeOut.
                        adLoader.loadRewardAd(mAdSlot, this, 3500L);
                    } catch (Throwable e) {
                        Logger.error(AD_TAG, "loadRewardAd error", e);
                        // Any throw while creating the loader or requesting is reported as 992002
                        // with the exception's simple name, e.g. "--230_NullPointerException".
                        listener.onAdFailed(this, 992002, "--230_".concat(e.getClass().getSimpleName()));
                    }
                } else {
                    listener.onAdFailed(this, 992006,
                            "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                }
            } else {
                listener.onAdFailed(this, 992012,
                        "Context\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void onError(TanxError tanxError) {
        if (listener != null) {
            // The SDK's own code and message are forwarded unchanged.
            listener.onAdFailed(this, tanxError.getCode(), tanxError.getMessage());
        }
    }

    /**
     * Load success is reported only from onRewardVideoCached; this list listener is ignored.
     */
    @Override
    public void onLoaded(List<ITanxRewardExpressAd> list) {

    }

    @Override
    public void onTimeOut() {
        if (listener != null) {
            // A timeout is reported with a fixed code and message rather than SDK data.
            listener.onAdFailed(this, 992004, "onTimeOut");
        }
    }

    @Override
    public void onRewardVideoCached(ITanxRewardExpressAd tanxRewardVideoAd) {
        if (listener != null) {
            // A cached listener with no ad counts as a load failure.
            if (tanxRewardVideoAd == null) {
                listener.onAdFailed(this, 992008,
                        "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            } else {
                this.rewardExpressAd = tanxRewardVideoAd;
                listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice,
                                    int secondPrice, int winnerPlatform, int otherPlatform,
                                    int firstBidding, int secondBidding, int state) {
        // Nothing is sent when no ad is held, so once a TanxRewardedAd has taken the ad, no
        // bidding result goes out. Otherwise the ad's bidding info is updated, set back on the ad,
        // and sent through adLoader, whose reply is only logged. Any throw is swallowed.
        if (rewardExpressAd != null) {
            try {
                TanxBiddingInfo mTXBiddingInfo = rewardExpressAd.getBiddingInfo();
                // firstPrice is sent as the win price whether or not this bid won.
                mTXBiddingInfo.setWinPrice(firstPrice);
                mTXBiddingInfo.setBidResult(isWin);
                rewardExpressAd.setBiddingResult(mTXBiddingInfo);
                List<ITanxRewardExpressAd> list = new ArrayList<>();
                list.add(rewardExpressAd);
                adLoader.biddingResult(list, new ITanxRequestLoader.OnBiddingListener<ITanxRewardExpressAd>() {
                    @Override
                    public void onResult(List<ITanxRewardExpressAd> list) {
                        Logger.error(AD_TAG, "onBiddingResult");
                    }
                });
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Holds the loaded ad after it leaves the loader. It forwards Tanx show, click, reward and
     * error callbacks to the matching AdCallbacks events.
     */
    public static final class TanxRewardedAd extends AdCallbacks implements ITanxRewardExpressAd.OnRewardAdListener {

        public ITanxRewardExpressAd rewardExpressAd;
        public final boolean soundEnabled;

        public TanxRewardedAd(TanxRewardLoader loader) {
            super(loader);
            this.rewardExpressAd = loader.rewardExpressAd;
            // The sound preference is captured at creation; show turns it into the player's mute
            // flag.
            this.soundEnabled = loader.requestParams.volumeOn;

            // Clearing the loader makes isReady false and stops further bidding reports, so the
            // ad belongs to one wrapper only.
            loader.rewardExpressAd = null;
            loader.adLoader = null;
        }

        @Override
        public boolean isValid() {
            return rewardExpressAd != null;
        }

        @Override
        public void show(@NonNull Activity context) {
            try {
                rewardExpressAd.setOnRewardAdListener(this);
                VideoParam videoParam = new VideoParam();
                // mute is the inverse of volumeOn; for example, volumeOn false plays the video
                // muted.
                videoParam.mute = !soundEnabled;
                rewardExpressAd.showAd(context, videoParam);
            } catch (Throwable e) {
                onShowError(993002,
                        ErrorFormatter.format(AD_TAG, "showAd error", e, "--230_"));
            }
            // The ad is dropped after any show attempt, successful or not, so isValid turns false.
            // A second show reaches the catch and reports 993002.
            rewardExpressAd = null;
        }

        @Override
        public void onAdShow(ITanxRewardVideoAd adInfo) {
            onAdShow();
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
        }

        @Override
        public void onAdClicked(TanxAdView adView, ITanxRewardVideoAd adInfo) {
            onAdClick();
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> maps) {
            // Only a valid reward triggers onReward; rewardType and the extra map are not read.
            if (isRewardValid) {
                onReward();
            }
        }

        @Override
        public void onError(TanxError tanxError) {
            // An SDK error is recorded as a failure and also raised as a show error, both with the
            // SDK's code and message.
            recordFailure(tanxError.getCode(), tanxError.getMessage());
            onShowError(tanxError.getCode(), tanxError.getMessage());
        }

        /**
         * Handles the video-show event the same way as onAdShow.
         */
        public void onVideoShow(ITanxRewardVideoAd iTanxRewardVideoAd) {
            onAdShow();
        }

        /**
         * Handles the video-click event the same way as onAdClicked.
         */
        public void onVideoClick(TanxAdView adView, ITanxRewardVideoAd iTanxRewardVideoAd) {
            onAdClick();
        }

        /**
         * Completion and skip raise no AdCallbacks event in this class.
         */
        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onVideoError(TanxPlayerError tanxPlayerError) {
            // Player errors take the same path as onError, using the player error's code and
            // message.
            recordFailure(tanxPlayerError.getCode(), tanxPlayerError.getMessage());
            onShowError(tanxPlayerError.getCode(), tanxPlayerError.getMessage());
        }
    }

}
