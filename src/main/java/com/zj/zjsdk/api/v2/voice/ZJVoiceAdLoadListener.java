/*
 * Load outcome for a voice ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.voice;

public interface ZJVoiceAdLoadListener {
    void onAdLoaded(ZJVoiceAd ad);

    void onError(int code, String msg);
}
