/*
 * Loads a rewarded ad through YmConfig's load manager, using a YmScene built from the slot's
 * position id and the user id; extra data is added only at extraLevel 2 or higher with extras
 * enabled. As its own RewardAdListener, the adapter stores a non-null ad and reports success, and
 * it fails and reports a null ad with 992008. On onError it fails, reports and clears the
 * listener. createRewardedAd hands the ad to a wrapper that owns it from then on and shows it at
 * most once. The wrapper forwards show, click, close, completion, error and reward-verify
 * callbacks to the shared AdCallbacks events.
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

public class YmRewardedAdAdapter extends AdAdapter implements YmLoadManager.RewardAdListener {

    public static final String LOG_TAG = "--219";

    public YmRewardAd ad;

    public YmRewardedAdAdapter(LoadListener<ZJRewardedAd> listener,
                               String slotId,
                               AdSlotConfig slotConfig,
                               AdRequestParams requestParams) {
        super(listener, slotId, slotConfig, requestParams);
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new YmRewardedAdWrapper(this);
    }

    @Override
    public boolean isReady() {
        // Readiness needs both a held ad and the SDK's own isAdEnable check.
        return ad != null && ad.isAdEnable();
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            try {
                YmScene.Builder builder = new YmScene.Builder()
                        .setPosId(slotConfig.slotId)
                        .setThirdUserId(requestParams.userId);
                // For example, extraLevel 1 leaves the scene without extra data, while level 2
                // with extras enabled includes it.
                if (requestParams.extraEnabled && requestParams.extraLevel > 1) {
                    builder.setExtraData(requestParams.extraData);
                }
                YmScene scene = builder.build();
                YmConfig.getLoadManager().loadRewardAd(scene, this);
            } catch (Throwable e) {
                Logger.error(LOG_TAG, "loadRewardAd error", e);
                // Exceptions thrown while building the scene or starting the load fail it with
                // 992002, the log tag and the exception's simple class name.
                listener.onAdFailed(this, 992002, LOG_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onRewardAdLoad(YmRewardAd ymRewardAd) {
        if (listener != null) {
            if (ymRewardAd == null) {
                // A null result is both a failure to the loader and a report to AdReporter, but
                // the listener stays set.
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
            // After this, load callbacks for this adapter are ignored.
            listener = null;
        }
    }

    public static class YmRewardedAdWrapper extends AdCallbacks implements YmRewardAd.RewardAdInteractionListener {
        public YmRewardAd ad;

        public YmRewardedAdWrapper(YmRewardedAdAdapter adapter) {
            super(adapter);
            this.ad = adapter.ad;
            // The wrapper now owns the ad, so the adapter's isReady returns false.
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
            // Cleared whether or not showing succeeded, so isValid turns false and a repeated show
            // reaches onShowError.
            ad = null;
        }

        /**
         * Each of these overrides passes the SDK callback straight to the AdCallbacks method of
         * the same name.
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

        @Override
        public void onAdError() {
            // This callback carries no details, so the failure is recorded and reported with the
            // fixed code 993006.
            recordFailure(993006, "onAdError");
            onShowError(993006, "onAdError");
        }

        @Override
        public void onRewardVerify() {
            onReward();
        }
    }
}
