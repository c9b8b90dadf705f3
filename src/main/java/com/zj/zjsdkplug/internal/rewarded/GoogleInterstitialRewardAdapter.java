/*
 * Serves a Google Mobile Ads interstitial through the rewarded ad interface. loadAd posts the load
 * to the main thread using the SDK manager's context, stores the loaded ad and reports the result
 * to the listener. createRewardedAd moves the stored ad into a GoogleInterstitialShow and clears
 * the adapter's copy. Before showing, it installs a FullScreenContentCallback that turns Google's
 * impression, click, dismiss and show-failure events into AdCallbacks events.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Logger;

public class GoogleInterstitialRewardAdapter extends AdAdapter {
    public static final String TAG = "--221";
    /**
     * Holds the loaded ad until createRewardedAd takes it.
     */
    public InterstitialAd interstitialAd;

    public GoogleInterstitialRewardAdapter(LoadListener<ZJRewardedAd> listener, String loadId, AdSlotConfig slotConfig, AdRequestParams requestParams) {
        super(listener, loadId, slotConfig, requestParams);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new GoogleInterstitialShow(this);
    }

    @Override
    public void loadAd() {
        if (listener == null) {
            return;
        }

        // The load runs later on the main thread, so loadAd returns before any listener call is
        // made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = SdkManager.getInstance().getContext();
                // A missing context fails the load with 992012 without calling Google.
                if (context == null) {
                    listener.onAdFailed(GoogleInterstitialRewardAdapter.this, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                    return;
                }

                try {
                    InterstitialAd.load(context, slotConfig.slotId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                            // The ad is stored before success is reported, so isReady is already
                            // true when the listener runs.
                            interstitialAd = loadedAd;
                            listener.onAdLoaded(GoogleInterstitialRewardAdapter.this);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // The first failure is also reported with type 4, and the listener is
                            // cleared so later callbacks are ignored.
                            if (listener != null) {
                                listener.onAdFailed(GoogleInterstitialRewardAdapter.this, loadAdError.getCode(), loadAdError.getMessage());
                                AdReporter.report(slotConfig, 4, loadAdError.getCode(), loadAdError.getMessage());
                                listener = null;
                            }
                        }
                    });
                } catch (Throwable t) {
                    Logger.error(TAG, "InterstitialAd.load error", t);
                    // An exception thrown by the load call itself gives 992002, with the
                    // exception's simple class name appended.
                    listener.onAdFailed(GoogleInterstitialRewardAdapter.this, 992002, "--221_".concat(t.getClass().getSimpleName()));
                }
            }
        });
    }

    public static class GoogleInterstitialShow extends AdAdapter.AdCallbacks {
        public InterstitialAd interstitialAd;

        public GoogleInterstitialShow(GoogleInterstitialRewardAdapter adapter) {
            super(adapter);
            // Taking the ad and nulling the adapter's field keeps it to one show object.
            interstitialAd = adapter.interstitialAd;
            adapter.interstitialAd = null;
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                // The callback is set before show so that impression, click and dismiss events
                // reach this object.
                interstitialAd.setFullScreenContentCallback(new GoogleInterstitialCallback(this));
                interstitialAd.show(activity);
            } catch (Throwable t) {
                onShowError(993002, ErrorFormatter.format(TAG, "show error", t, "--221_"));
            }
            // Cleared whether or not show threw, so isValid turns false after one attempt.
            interstitialAd = null;
        }

        @Override
        public boolean isValid() {
            return interstitialAd != null;
        }

        public static class GoogleInterstitialCallback extends FullScreenContentCallback {
            public GoogleInterstitialShow owner;

            public GoogleInterstitialCallback(GoogleInterstitialShow owner) {
                this.owner = owner;
            }

            /**
             * No event is sent here; the show event waits for onAdImpression.
             */
            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdImpression() {
                if (owner != null) {
                    owner.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (owner != null) {
                    owner.onAdClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // An interstitial has no reward callback, so the reward is granted on close
                if (owner != null) {
                    owner.onReward();
                    owner.onAdClose();
                }
                // The owner is dropped after dismissal, so the reward and close events fire at
                // most once per callback.
                owner = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (owner != null) {
                    // The failure is recorded, then passed on as a show error; the owner is kept.
                    owner.recordFailure(adError.getCode(), adError.getMessage());
                    owner.onShowError(adError.getCode(), adError.getMessage());
                }
            }
        }
    }
}
