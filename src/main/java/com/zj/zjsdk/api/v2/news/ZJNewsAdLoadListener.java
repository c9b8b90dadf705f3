/*
 * Load outcome for a news ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.news;

public interface ZJNewsAdLoadListener {
    void onAdLoaded(ZJNewsAd ad);

    void onError(int code, String msg);
}
