/*
 * Load outcome for a search ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.search;

public interface ZJSearchAdLoadListener {
    void onAdLoaded(ZJSearchAd ad);

    void onError(int code, String msg);
}
