/*
 * Serves a Google Mobile Ads rewarded interstitial through the rewarded ad interface. loadAd posts
 * the load to the main thread using the SDK manager's context. When the loaded ad arrives,
 * server-side verification may be attached, then the ad is stored and the result reported.
 * createRewardedAd moves the ad into a GoogleRewardedInterstitialShow. That object installs a
 * FullScreenContentCallback for impression, click, dismiss and failure events, and takes the
 * reward from the earned-reward listener passed to show.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.utils.Logger;

public class GoogleRewardedInterstitialAdapter extends AdAdapter {
    public static final String TAG = "--222";
    /**
     * Holds the loaded ad until createRewardedAd takes it.
     */
    public RewardedInterstitialAd rewardedInterstitialAd;

    public GoogleRewardedInterstitialAdapter(LoadListener<ZJRewardedAd> listener, String loadId, AdSlotConfig slotConfig, AdRequestParams requestParams) {
        super(listener, loadId, slotConfig, requestParams);
    }

    @Override
    public boolean isReady() {
        return rewardedInterstitialAd != null;
    }

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new GoogleRewardedInterstitialShow(this);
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
                    listener.onAdFailed(GoogleRewardedInterstitialAdapter.this, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                    return;
                }

                try {
                    RewardedInterstitialAd.load(context, slotConfig.slotId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
                            // Server-side reward verification is only set up when enabled in the request
                            if (requestParams.extraEnabled && requestParams.extraLevel > 1) {
                                // The custom data and user id come from the request params; for
                                // example, extraLevel 1 skips this and extraLevel 2 sets it, when
                                // extraEnabled is true.
                                rewardedAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setCustomData(requestParams.extraData).setUserId(requestParams.userId).build());
                            }
                            // The ad is stored only after its verification options are set, and
                            // before success is reported, so isReady is true when the listener
                            // runs.
                            rewardedInterstitialAd = rewardedAd;
                            listener.onAdLoaded(GoogleRewardedInterstitialAdapter.this);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // The first failure is also reported with type 4, and the listener is
                            // cleared so later callbacks are ignored.
                            if (listener != null) {
                                listener.onAdFailed(GoogleRewardedInterstitialAdapter.this, loadAdError.getCode(), loadAdError.getMessage());
                                AdReporter.report(slotConfig, 4, loadAdError.getCode(), loadAdError.getMessage());
                                listener = null;
                            }
                        }
                    });
                } catch (Throwable t) {
                    Logger.error(TAG, "RewardedInterstitialAd.load error", t);
                    // An exception thrown by the load call itself gives 992002, with the
                    // exception's simple class name appended.
                    listener.onAdFailed(GoogleRewardedInterstitialAdapter.this, 992002, "--222_".concat(t.getClass().getSimpleName()));
                }
            }
        });
    }

    public static class GoogleRewardedInterstitialShow extends AdAdapter.AdCallbacks {
        public RewardedInterstitialAd rewardedInterstitialAd;

        public GoogleRewardedInterstitialShow(GoogleRewardedInterstitialAdapter adapter) {
            super(adapter);
            // Taking the ad and nulling the adapter's field keeps it to one show object.
            rewardedInterstitialAd = adapter.rewardedInterstitialAd;
            adapter.rewardedInterstitialAd = null;
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                // The callback is set before show so that impression, click, dismiss and failure
                // events reach this object.
                rewardedInterstitialAd.setFullScreenContentCallback(new GoogleRewardedInterstitialCallback(this));
                // The reward comes only through this earned-reward listener, not from dismissal.
                rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        onReward();
                    }
                });
            } catch (Throwable t) {
                // Any exception during show is reported as 993002, with a message built by
                // ErrorFormatter.
                onShowError(993002, ErrorFormatter.format(TAG, "show error", t, "--222_"));
            }
            // Cleared whether or not show threw, so isValid turns false after one attempt.
            rewardedInterstitialAd = null;
        }

        @Override
        public boolean isValid() {
            return rewardedInterstitialAd != null;
        }

        public static class GoogleRewardedInterstitialCallback extends FullScreenContentCallback {
            public GoogleRewardedInterstitialShow owner;

            public GoogleRewardedInterstitialCallback(GoogleRewardedInterstitialShow owner) {
                this.owner = owner;
            }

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
                // Dismissal only closes; whether a reward was granted depends on the earned-reward
                // listener alone.
                if (owner != null) {
                    owner.onAdClose();
                }
                // The owner is dropped after dismissal, so the close event fires at most once per
                // callback.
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
