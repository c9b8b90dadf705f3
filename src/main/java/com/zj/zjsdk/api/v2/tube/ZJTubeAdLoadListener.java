/*
 * Load outcome for a tube ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.tube;

public interface ZJTubeAdLoadListener {
    void onAdLoaded(ZJTubeAd ad);

    void onError(int code, String msg);
}
