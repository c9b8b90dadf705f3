/*
 * Loads a rewarded ad from the first source the slot configuration provides, in a fixed order: a
 * landing page, a validated local video, or a reward video from the Dsp SDK. Whichever source
 * loads is kept in one of three adapter fields, and success or failure goes to the listener.
 * createRewardedAd moves that source into a DspRewardVideoShow and clears the adapter's copy, so a
 * loaded ad is handed to one show object only. The show object turns playback events from all
 * three sources into the shared AdCallbacks events and drops its source after one show call.
 * Bidding results and bid price concern the SDK ad alone.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.landing.LandingPageAd;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.local.LocalAd;
import com.zj.zjsdkplug.internal.local.LocalAdValidator;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

/**
 * The adapter passes itself as the listener to loadRewardVideoAd, so the SDK's load result arrives
 * in onLoadError or onRewardVideoAdLoad below.
 */
public class DspRewardVideoAdapter extends AdAdapter implements AdCallback2, DspLoadManager.RewardVideoAdListener {
    public static final String TAG = "";
    /**
     * Set only by onRewardVideoAdLoad; a single loadAd call fills at most one of these three
     * fields, because it returns after the first source it picks.
     */
    public DspRewardVideoAd dspRewardVideoAd;
    public LandingPageAd landingPage;
    public LocalAd videoDownloader;

    public DspRewardVideoAdapter(LoadListener<ZJRewardedAd> listener, String loadId, AdSlotConfig slotConfig, AdRequestParams requestParams) {
        super(listener, loadId, slotConfig, requestParams);
    }

    @Override
    public boolean isReady() {
        // Any held source counts as ready, but the SDK ad must also still report isValid().
        return landingPage != null || videoDownloader != null || (dspRewardVideoAd != null && dspRewardVideoAd.isValid());
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        // The show object takes the loaded sources and nulls them here, so isReady turns false
        // until the next load.
        return new DspRewardVideoShow(this);
    }

    @Override
    public void loadAd() {
        // With no listener there is no one to report to, so nothing is loaded.
        if (listener == null) {
            return;
        }

        // A configured landing page takes precedence over the other sources
        String lrpUrl = slotConfig.params.getString("");
        if (StringUtils.isNotEmpty(lrpUrl)) {
            // The landing page reports its load result later through these callbacks, not on
            // return from this constructor.
            landingPage = new LandingPageAd(lrpUrl, slotConfig.params.optString("lrp_title"), new LandingPageAd.LandingPageListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onAdFailed(DspRewardVideoAdapter.this, code, message);
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onAdLoaded(DspRewardVideoAdapter.this);
                    }
                }
            });
            return;
        }

        // Then a locally stored video
        String lvUri = slotConfig.params.getString("lv_url_fix");
        // The fixed URL key wins; the plain key is read only when that one is empty.
        if (TextUtils.isEmpty(lvUri)) {
            lvUri = slotConfig.params.getString("lv_url");
        }
        if (StringUtils.isNotEmpty(lvUri)) {
            try {
                // The pair's first value says whether the check passed; its second value is handed
                // to LocalAd.
                Pair<Boolean, String> result = LocalAdValidator.check(0);
                if (result.first) {
                    String landingPage = slotConfig.params.getString("");
                    videoDownloader = new LocalAd(slotId, 0, result.second, lvUri, landingPage);
                    listener.onAdLoaded(this);
                } else {
                    listener.onAdFailed(this, 992014, "\u6587\u4ef6\u6821\u9a8c\u5931\u8d25");
                }
            } catch (Throwable t) {
                Logger.error("--216", "load ad error", t);
                listener.onAdFailed(this, 992014, "\u6587\u4ef6\u6821\u9a8c\u5931\u8d25");
            }
            return;
        }

        try {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // With no load manager the request is never built, and failure 992006 is reported at
            // once.
            if (loadManager == null) {
                if (listener != null) {
                    listener.onAdFailed(DspRewardVideoAdapter.this, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                }
                return;
            }

            DspRewardVideoAdRequest request = new DspRewardVideoAdRequest(slotConfig.slotId);
            request.setUserId(requestParams.userId);
            request.setRewardName(requestParams.rewardName);
            request.setRewardExtra(requestParams.rewardExtra);
            // The slot's own app id goes on the request only when init_switch is exactly 1 and the
            // id is not empty.
            if (slotConfig.params.getInt("init_switch") == 1) {
                String appId = slotConfig.params.getString("app_id");
                if (StringUtils.isNotEmpty(appId)) {
                    request.setAppId(appId);
                }
            }

            // These optional settings have their own catch, so a failure among them is swallowed
            // and the request is still sent with whatever was set before it.
            try {
                // shake_power defaults to 15 and also serves as the required force: 0 turns
                // shaking off with force 0; a missing key gives shaking on with force 15.
                int shakePower = slotConfig.params.optInt("shake_power", 15);
                request.isShakeable(shakePower != 0);
                request.setShakeRequireForce(shakePower);
                // falling defaults to 1, so the falling view is disabled only by an explicit 0;
                // download confirmation is on only for an explicit 1.
                request.isDisableFallingView(slotConfig.params.optInt("falling", 1) == 0);
                request.isEnableSlideView(slotConfig.params.optInt("enable_slide", 0) == 0);
                request.isDownloadConfirm(slotConfig.params.optInt("download_confirm", 0) == 1);
            } catch (Throwable ignored) {
            }

            loadManager.loadRewardVideoAd(request, this);
        } catch (Throwable t) {
            // Any throw before the request is sent gives code 992002, with the exception's simple
            // class name appended, e.g. "--216_NullPointerException".
            Logger.error("--216", "loadRewardVideoAd error", t);
            listener.onAdFailed(this, 992002, "--216_".concat(t.getClass().getSimpleName()));
        }
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // The failure is also reported with type 4, and the listener is cleared so later SDK
        // callbacks for this load are ignored.
        if (listener != null) {
            listener.onAdFailed(this, errorCode, errorMessage);
            AdReporter.report(slotConfig, 4, errorCode, errorMessage);
            listener = null;
        }
    }

    @Override
    public void onRewardVideoAdLoad(@NonNull DspRewardVideoAd ad) {
        // A load that arrives after a failure cleared the listener is dropped, and the ad is not
        // stored.
        if (listener != null) {
            dspRewardVideoAd = ad;
            listener.onAdLoaded(this);
        }
    }

    @Override
    public void onBiddingResult(boolean isWin, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        try {
            // Only the SDK ad takes part in bidding. A win tells it the second price; a loss tells
            // it the first price and the state mapped by BiddingReporter.mapSdkCode.
            if (dspRewardVideoAd != null) {
                if (isWin) {
                    dspRewardVideoAd.biddingSuccess(secondPrice);
                } else {
                    dspRewardVideoAd.biddingFail(firstPrice, BiddingReporter.mapSdkCode(state));
                }
            }
        } catch (Throwable t) {
            Logger.warn("--216", "sendLossNotification error", t);
        }
    }

    @Override
    public int getBidPrice() {
        try {
            // Returns 0 when no SDK ad is held or getEcpm throws.
            if (dspRewardVideoAd != null) {
                return dspRewardVideoAd.getEcpm();
            }
        } catch (Throwable t) {
            Logger.error("--216", "", t);
        }
        return 0;
    }

    /**
     * One object serves as the SDK interaction listener, the local ad listener and the landing
     * page listener, and maps their differently named events onto the same AdCallbacks methods.
     */
    public static class DspRewardVideoShow extends AdAdapter.AdCallbacks implements DspRewardVideoAd.InteractionListener, LocalAd.LocalAdListener {
        public LandingPageAd landingPage;
        public LocalAd videoDownloader;
        public DspRewardVideoAd dspRewardVideoAd;

        public DspRewardVideoShow(DspRewardVideoAdapter adapter) {
            super(adapter);
            // Ownership moves here: the adapter's fields are nulled so it cannot hand the same ad
            // to a second show object.
            landingPage = adapter.landingPage;
            videoDownloader = adapter.videoDownloader;
            dspRewardVideoAd = adapter.dspRewardVideoAd;
            adapter.landingPage = null;
            adapter.videoDownloader = null;
            adapter.dspRewardVideoAd = null;
        }

        @Override
        public void onVideoClick() {
            onAdClick();
        }

        @Override
        public void onVideoShow() {
            onAdShow();
        }

        @Override
        public void onVideoClose() {
            onAdClose();
        }

        @Override
        public boolean isValid() {
            return landingPage != null || videoDownloader != null || (dspRewardVideoAd != null && dspRewardVideoAd.isValid());
        }

        @Override
        public void onRewardVideoClick() {
            onAdClick();
        }

        @Override
        public void onRewardVideoClose() {
            onAdClose();
        }

        @Override
        public void onRewardVideoComplete() {
            // Completion only calls complete(); the reward is granted separately, on
            // onRewardVideoVerify or onVerify.
            complete();
        }

        @Override
        public void onRewardVideoError(int errorCode, String errorMessage) {
            recordFailure(errorCode, errorMessage);
            // The failure is recorded first, then passed on as a show error.
            onShowError(errorCode, errorMessage);
        }

        @Override
        public void onRewardVideoShow() {
            onAdShow();
        }

        @Override
        public void onRewardVideoVerify() {
            onReward();
        }

        @Override
        public void onVerify(String s) {
            // The verification string is ignored; any call grants the reward.
            onReward();
        }

        @Override
        public void onError(int code, String errorMsg) {
            recordFailure(code, errorMsg);
            onShowError(code, errorMsg);
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                // The source is tried in the same priority order that loadAd used.
                if (landingPage != null) {
                    landingPage.setListener(this);
                    landingPage.show(activity);
                } else if (videoDownloader != null) {
                    // The local video and the SDK ad take the volume setting from the request
                    // params; the landing page does not.
                    videoDownloader.setVolumeOn(requestParams.volumeOn);
                    videoDownloader.setListener(this);
                    videoDownloader.show(activity);
                } else {
                    dspRewardVideoAd.setVolumeOn(requestParams.volumeOn);
                    dspRewardVideoAd.setInteractionListener(this);
                    dspRewardVideoAd.showRewardVideo(activity);
                }
            } catch (Throwable t) {
                // Any exception during show is reported as 993002, with a message built by
                // ErrorFormatter.
                onShowError(993002, ErrorFormatter.format("--216", "showRewardAd error", t, "--216_"));
            }
            // All sources are cleared whether or not show threw, so isValid turns false and the ad
            // cannot be shown twice.
            dspRewardVideoAd = null;
            landingPage = null;
            videoDownloader = null;
        }
    }
}
