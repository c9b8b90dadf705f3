/*
 * Requests an incentive ad from JjSdk for the slot id, passing extra data only when extras are
 * enabled at level 2 or higher; the adapter is its own load listener. A null ad fails with 992008
 * and is reported, a non-null ad is stored and announced, and onError fails, reports and drops the
 * listener. createRewardedAd moves the ad into a wrapper. The wrapper shows the ad, grants the
 * reward on onAdVerify, and destroys the ad once it closes.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.syzj.open.AdManager;
import com.syzj.open.IncentiveAd;
import com.syzj.views.JjSdk;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Logger;

public class SyzjIncentiveAdAdapter extends AdAdapter implements AdManager.IncentiveAdListener {

    public static final String LOG_TAG = "--227";

    public IncentiveAd ad;

    public SyzjIncentiveAdAdapter(LoadListener<ZJRewardedAd> listener,
                                  String slotId,
                                  AdSlotConfig slotConfig,
                                  AdRequestParams requestParams) {
        super(listener, slotId, slotConfig, requestParams);
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new SyzjIncentiveAdWrapper(this);
    }

    @Override
    public boolean isReady() {
        // Ready requires a held ad that the SDK also reports as enabled.
        return ad != null && ad.isAdEnable();
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            try {
                // The two JjSdk overloads differ only in the extra data argument. For example,
                // extraLevel 1 picks the overload without it.
                if (requestParams.extraEnabled && requestParams.extraLevel > 1) {
                    JjSdk.requestIncentiveAd(slotConfig.slotId, requestParams.extraData, this);
                } else {
                    JjSdk.requestIncentiveAd(slotConfig.slotId, this);
                }
            } catch (Throwable e) {
                Logger.error(LOG_TAG, "loadRewardAd error", e);
                // Synchronous failures fail the load with 992002, the log tag and the exception's
                // simple class name.
                listener.onAdFailed(this, 992002, LOG_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onLoaded(IncentiveAd incentiveAd) {
        if (listener != null) {
            if (incentiveAd == null) {
                // A null ad counts as a failure and is reported, but unlike onError, the listener
                // is kept.
                listener.onAdFailed(this, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(slotConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            } else {
                this.ad = incentiveAd;
                listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(this, code, msg);
            AdReporter.report(slotConfig, 4, code, msg);
            // Clearing the listener stops later load callbacks from reaching the loader.
            listener = null;
        }
    }

    public static class SyzjIncentiveAdWrapper extends AdCallbacks implements IncentiveAd.InteractionListener {
        public IncentiveAd ad;

        public SyzjIncentiveAdWrapper(SyzjIncentiveAdAdapter adapter) {
            super(adapter);
            this.ad = adapter.ad;
            // The adapter drops its reference, so its isReady becomes false once a wrapper exists.
            adapter.ad = null;
        }

        @Override
        public boolean isValid() {
            return ad != null && ad.isAdEnable();
        }

        @Override
        public void show(@NonNull Activity activity) {
            // The ad stays referenced after show. isValid therefore follows the SDK's isAdEnable
            // until onAdClose releases the ad.
            try {
                ad.setInteractionListener(this);
                ad.showAd(activity);
            } catch (Throwable error) {
                onShowError(993002,
                        ErrorFormatter.format(LOG_TAG, "show error", error, LOG_TAG + "_"));
            }
        }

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
            // The close event is delivered before the ad is destroyed. A failing destroy is
            // ignored, and the reference is still cleared, which makes isValid false.
            if (ad != null) {
                try {
                    ad.destroy();
                } catch (Throwable ignored) {
                }
                ad = null;
            }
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
            // The SDK's error callback carries no code or message, so the failure is recorded and
            // reported under 993006.
            recordFailure(993006, "onAdError");
            onShowError(993006, "onAdError");
        }

        @Override
        public void onAdVerify() {
            onReward();
        }
    }
}
