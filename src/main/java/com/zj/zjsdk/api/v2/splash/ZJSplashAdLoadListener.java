/*
 * Load outcome for a splash ad: the ad or an error.
 */
package com.zj.zjsdk.api.v2.splash;

public interface ZJSplashAdLoadListener {
    void onAdLoaded(ZJSplashAd ad);

    void onError(int code, String msg);
}
