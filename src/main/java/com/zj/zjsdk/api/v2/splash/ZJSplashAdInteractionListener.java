/*
 * Click, close, show and show-failure callbacks for a splash ad.
 */
package com.zj.zjsdk.api.v2.splash;

public interface ZJSplashAdInteractionListener {
    void onSplashAdClick();

    void onSplashAdClose();

    void onSplashAdShow();

    void onSplashAdShowError(int code, String msg);
}
