/*
 * Load outcome for a novel ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.novel;

public interface ZJNovelAdLoadListener {
    void onAdLoaded(ZJNovelAd ad);

    void onError(int code, String msg);
}
