/*
 * Load outcome for a task ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.task;

public interface ZJTaskAdLoadListener {
    void onAdLoaded(ZJTaskAd ad);

    void onError(int code, String msg);
}
