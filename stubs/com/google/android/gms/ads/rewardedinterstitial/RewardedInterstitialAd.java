// Stand-in for a Google rewarded interstitial: load answers with one plain ad made from the ad
// unit; closing it after it was shown earns the reward.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

public class RewardedInterstitialAd extends FullScreenStandIn {

    private ServerSideVerificationOptions verificationOptions;

    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        // Never fails or waits, unlike the real load.
        callback.onAdLoaded(new RewardedInterstitialAd(adUnitId));
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        // Only stored; the real SDK passes it to server-side verification.
        this.verificationOptions = options;
    }

    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return verificationOptions;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                // Fixed 1 "reward"; real rewards come from the ad unit's settings.
                listener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
        });
    }
}
