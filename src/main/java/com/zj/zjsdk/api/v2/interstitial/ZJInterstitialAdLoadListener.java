/*
 * Load callback for interstitial ads; Api only ever sends errors here.
 */
package com.zj.zjsdk.api.v2.interstitial;

public interface ZJInterstitialAdLoadListener {
    void onError(int code, String msg);
}
