/*
 * Loads a rewarded ad through YmConfig's load manager, using a scene built from the slot's
 * position id and the third-party user id. Extra data is added only when extras are enabled at
 * level 2 or higher. The adapter receives the load result itself: a null ad fails with 992008 and
 * is reported, a non-null ad is stored and announced, and onError fails, reports and drops the
 * listener. createRewardedAd moves the ad into a wrapper, which shows it at most once and forwards
 * its interaction callbacks to the shared AdCallbacks events. onRewardVerify grants the reward.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.iBookStar.YmLoadManager;
import com.iBookStar.YmRewardAd;
import com.iBookStar.YmScene;
import com.iBookStar.views.YmConfig;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Logger;

/**
 * Same flow as YmRewardedAdAdapter, built on the com.valderia classes. The adapter is its own load
 * listener.
 */
public class HzcjRewardedAdAdapter extends AdAdapter implements YmLoadManager.RewardAdListener {

    public static final String LOG_TAG = "--224";

    public YmRewardAd ad;

    public HzcjRewardedAdAdapter(LoadListener<ZJRewardedAd> listener,
                               String slotId,
                               AdSlotConfig slotConfig,
                               AdRequestParams requestParams) {
        super(listener, slotId, slotConfig, requestParams);
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new HzcjRewardedAdWrapper(this);
    }

    @Override
    public boolean isReady() {
        // A held ad is not enough on its own; the SDK must also report it as enabled through
        // isAdEnable.
        return ad != null && ad.isAdEnable();
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            try {
                YmScene.Builder builder = new YmScene.Builder()
                        .setPosId(slotConfig.slotId)
                        .setThirdUserId(requestParams.userId);
                // For example, extraLevel 1 sends no extra data even with extras enabled, while
                // level 2 sends it.
                if (requestParams.extraEnabled && requestParams.extraLevel > 1) {
                    builder.setExtraData(requestParams.extraData);
                }
                YmScene scene = builder.build();
                YmConfig.getLoadManager().loadRewardAd(scene, this);
            } catch (Throwable e) {
                Logger.error(LOG_TAG, "loadRewardAd error", e);
                // Synchronous failures while building the scene or starting the request fail the
                // load with 992002 and the exception's class name.
                listener.onAdFailed(this, 992002, LOG_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onRewardAdLoad(YmRewardAd ymRewardAd) {
        if (listener != null) {
            if (ymRewardAd == null) {
                // A null ad counts as a failure and is also sent to AdReporter. Unlike onError,
                // this path keeps the listener.
                listener.onAdFailed(this, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(slotConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            } else {
                this.ad = ymRewardAd;
                listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(this, code, msg);
            AdReporter.report(slotConfig, 4, code, msg);
            // Clearing the listener means any later load callback for this adapter is ignored.
            listener = null;
        }
    }

    public static class HzcjRewardedAdWrapper extends AdCallbacks implements YmRewardAd.RewardAdInteractionListener {
        public YmRewardAd ad;

        public HzcjRewardedAdWrapper(HzcjRewardedAdAdapter adapter) {
            super(adapter);
            this.ad = adapter.ad;
            // Ownership passes to the wrapper, and the adapter's isReady is false from here on.
            adapter.ad = null;
        }

        @Override
        public boolean isValid() {
            return ad != null && ad.isAdEnable();
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                ad.setRewardAdInteractionListener(this);
                ad.showRewardAd(activity);
            } catch (Throwable error) {
                onShowError(993002,
                        ErrorFormatter.format(LOG_TAG, "showRewardAd error", error, LOG_TAG + "_"));
            }
            // Cleared after every attempt, so isValid turns false and a second show ends in
            // onShowError.
            ad = null;
        }

        /**
         * These overrides route the SDK's callbacks into the AdCallbacks implementations of the
         * same names.
         */
        @Override
        public void onAdShow() {
            super.onAdShow();
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
        }

        @Override
        public void onAdSkipped() {

        }

        @Override
        public void onAdComplete() {
            complete();
        }

        /**
         * The SDK's error callback carries no details, so the failure is recorded and reported
         * under the fixed code 993006.
         */
        @Override
        public void onAdError() {
            recordFailure(993006, "onAdError");
            onShowError(993006, "onAdError");
        }

        @Override
        public void onRewardVerify() {
            onReward();
        }
    }
}
