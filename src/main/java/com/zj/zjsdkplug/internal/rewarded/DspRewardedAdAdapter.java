/*
 * Loads a rewarded ad for a slot from one of two sources: a locally stored ad when the slot config
 * carries lv_url_fix or lv_url, and otherwise a full-screen ad from the Dsp SDK. The adapter is
 * its own load listener. onFullScreenAdLoad stores the ad and reports success, while onLoadError
 * reports failure and drops the listener. While the adapter still holds the DSP ad it answers for
 * bid price and bidding results. createRewardedAd then moves both references into a
 * DspRewardedAdWrapper, which shows the local ad first and maps each SDK playback callback onto
 * the shared AdCallbacks events.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspFullScreenAdRequest;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.local.LocalAd;
import com.zj.zjsdkplug.internal.local.LocalAdValidator;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

public class DspRewardedAdAdapter extends AdAdapter implements AdCallback2, DspLoadManager.FullScreenAdListener {

    public static final String LOG_TAG = "--217";

    /**
     * Set only by the local-ad branch of loadAd, while fullScreenAd is set only by
     * onFullScreenAdLoad.
     */
    public LocalAd cachedAd;
    public DspFullScreenAd fullScreenAd;

    public DspRewardedAdAdapter(LoadListener<ZJRewardedAd> listener,
                                String slotId,
                                AdSlotConfig slotConfig,
                                AdRequestParams requestParams) {
        super(listener, slotId, slotConfig, requestParams);
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new DspRewardedAdWrapper(this);
    }

    @Override
    public boolean isReady() {
        // Either source counts as ready. createRewardedAd moves both references into the wrapper and
        // nulls them here, so this returns false afterwards.
        return cachedAd != null || fullScreenAd != null;
    }

    /**
     * Only a held DSP ad has a price. A local ad, an ad already handed to a wrapper, or an
     * exception from getEcpm all yield 0.
     */
    @Override
    public int getBidPrice() {
        try {
            if (fullScreenAd != null) {
                return fullScreenAd.getEcpm();
            }
        } catch (Throwable error) {
            Logger.error(LOG_TAG, "hECPM error", error);
        }
        return 0;
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            // A configured lv_url switches loading to the local ad instead of the DSP SDK
            String url = slotConfig.params.getString("lv_url_fix");
            // lv_url_fix takes priority over lv_url. With no lv_url_fix and lv_url set to a, the
            // local path runs with url a.
            if (TextUtils.isEmpty(url)) {
                url = slotConfig.params.getString("lv_url");
            }
            if (StringUtils.isNotEmpty(url)) {
                try {
                    // The pair's first value decides success, and its second value goes into
                    // LocalAd along with the slot id, url and lv_sd. A false result and a thrown
                    // exception both fail with 992014. Either way, the method returns without
                    // touching the DSP SDK.
                    Pair<Boolean, String> pair = LocalAdValidator.check(0);
                    if (pair.first) {
                        String sd = slotConfig.params.getString("lv_sd");
                        cachedAd = new LocalAd(slotId, 0, pair.second, url, sd);
                        listener.onAdLoaded(this);
                    } else {
                        listener.onAdFailed(this, 992014, "\u6587\u4ef6\u6821\u9a8c\u5931\u8d25");
                    }
                } catch (Throwable error) {
                    Logger.error(LOG_TAG, "load ad error", error);
                    listener.onAdFailed(this, 992014, "\u6587\u4ef6\u6821\u9a8c\u5931\u8d25");
                }
                return;
            }

            try {
                DspLoadManager loadManager = Dsp.getLoadManager();
                // A missing load manager fails the load with 992006 instead of throwing.
                if (loadManager == null) {
                    if (listener != null) {
                        listener.onAdFailed(this, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    }
                    return;
                }

                DspFullScreenAdRequest dspRequest = new DspFullScreenAdRequest(slotConfig.slotId);
                if (StringUtils.isNotEmpty(requestParams.userId)) {
                    dspRequest.setUserId(requestParams.userId);
                }

                // The configured app_id is applied only when init_switch is 1 and the id is
                // non-empty.
                if (slotConfig.params.getInt("init_switch") == 1) {
                    String cAppId = slotConfig.params.getString("app_id");
                    if (StringUtils.isNotEmpty(cAppId)) {
                        dspRequest.setAppId(cAppId);
                    }
                }

                // Failures here are swallowed, so the request still loads with whatever options
                // were set before the failure.
                try {
                    // shake_power defaults to 15. A value of 0 turns shaking off, and any other
                    // value enables it and is passed on as the required force.
                    final int shakePower = slotConfig.params.getInt("shake_power", 15);
                    dspRequest.isShakeable(shakePower != 0);
                    dspRequest.setShakeRequireForce(shakePower);

                    final int hideFallingView = slotConfig.params.getInt("falling", 1);
                    // The falling view is disabled only when falling is 0; the default of 1 keeps
                    // it.
                    dspRequest.isDisableFallingView(hideFallingView == 0);

                    final int hideSlideView = slotConfig.params.getInt("enable_slide", 0);
                    // The slide view is enabled when enable_slide is 0, its default, and disabled
                    // for any other value.
                    dspRequest.isEnableSlideView(hideSlideView == 0);

                    final int downloadConfirm = slotConfig.params.getInt("download_confirm", 0);
                    // Download confirmation is requested only when download_confirm is exactly 1.
                    dspRequest.isDownloadConfirm(downloadConfirm == 1);
                } catch (Throwable ignored) {
                }

                // Results come back through onFullScreenAdLoad or onLoadError on this adapter.
                loadManager.loadFullScreenAd(dspRequest, this);
            } catch (Throwable e) {
                Logger.error(LOG_TAG, "loadFullScreenAd error", e);
                // The message is the log tag, an underscore and the exception's simple class name.
                listener.onAdFailed(this, 992002, LOG_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onLoadError(int code, String message) {
        if (listener != null) {
            listener.onAdFailed(this, code, message);
            AdReporter.report(slotConfig, 4, code, message);
            // With the listener cleared, later load callbacks, including a late
            // onFullScreenAdLoad, do nothing.
            listener = null;
        }
    }

    @Override
    public void onFullScreenAdLoad(@NonNull DspFullScreenAd dspFullScreenAd) {
        if (listener != null) {
            this.fullScreenAd = dspFullScreenAd;
            listener.onAdLoaded(this);
        }
    }

    @Override
    public void onBiddingResult(boolean win,
                                int firstPrice,
                                int secondPrice,
                                int winnerPlatform,
                                int otherPlatform,
                                int firstBidding,
                                int secondBidding,
                                int state) {
        // Bid results reach the SDK only while this adapter still holds fullScreenAd, i.e. before
        // createRewardedAd. On a loss, state is mapped through BiddingReporter. Exceptions are
        // only logged.
        try {
            if (fullScreenAd != null) {
                if (win) {
                    // A win passes secondPrice to the ad, and a loss passes firstPrice.
                    fullScreenAd.biddingSuccess(secondPrice);
                } else {
                    fullScreenAd.biddingFail(firstPrice, BiddingReporter.mapBidResult(state));
                }
            }
        } catch (Throwable error) {
            Logger.warn(LOG_TAG, "sendLossNotification error", error);
        }
    }

    public static class DspRewardedAdWrapper extends AdCallbacks
            implements DspFullScreenAd.InteractionListener, LocalAd.LocalAdListener {
        public LocalAd cachedAd;
        public DspFullScreenAd fullScreenAd;

        public DspRewardedAdWrapper(DspRewardedAdAdapter adapter) {
            super(adapter);
            // After this handover, the adapter's getBidPrice returns 0 and its onBiddingResult
            // does nothing.
            this.cachedAd = adapter.cachedAd;
            this.fullScreenAd = adapter.fullScreenAd;
            adapter.cachedAd = null;
            adapter.fullScreenAd = null;
        }

        @Override
        public boolean isValid() {
            return cachedAd != null || fullScreenAd != null;
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                // The local ad takes precedence. If both references are null, the resulting
                // exception is reported through onShowError with 993002.
                if (cachedAd != null) {
                    cachedAd.setVolumeOn(requestParams.volumeOn);
                    cachedAd.setListener(this);
                    cachedAd.show(activity);
                } else {
                    fullScreenAd.setVolumeOn(requestParams.volumeOn);
                    fullScreenAd.setInteractionListener(this);
                    fullScreenAd.showFullScreenAd(activity);
                }
            } catch (Throwable error) {
                onShowError(993002,
                        ErrorFormatter.format(LOG_TAG, "showRewardAd error", error, LOG_TAG + "_"));
            }
            // Cleared after every attempt, successful or not, so isValid turns false after the
            // first show.
            cachedAd = null;
            fullScreenAd = null;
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
        public void onVerify(String extraInfo) {
            onReward();
        }

        @Override
        public void onError(int code, String error) {
            // Records the failure first, then reports it with the SDK's own code and message.
            recordFailure(code, error);
            onShowError(code, error);
        }

        @Override
        public void onFullScreenAdShow() {
            onAdShow();
        }

        @Override
        public void onFullScreenAdClick() {
            onAdClick();
        }

        @Override
        public void onFullScreenAdClose() {
            // The DSP ad grants the reward on every close, just before the close event.
            onReward();
            onAdClose();
        }

        @Override
        public void onFullScreenAdError(int code, String error) {
            recordFailure(code, error);
            onShowError(code, error);
        }

        @Override
        public void onFullScreenAdComplete() {
            // Playback completion is reported separately from the reward and close events.
            complete();
        }
    }
}
