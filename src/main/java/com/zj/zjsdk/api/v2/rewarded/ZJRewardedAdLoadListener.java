/*
 * Load outcome for a rewarded ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.rewarded;

public interface ZJRewardedAdLoadListener {
    void onAdLoaded(ZJRewardedAd ad);

    void onError(int code, String msg);
}
