/*
 * Callbacks for one splash ad: loaded, shown, clicked, dismissed or failed.
 */
package com.zj.zjsdk.ad;

public interface ZjSplashAdListener {
    void onZjAdLoaded();

    void onZjAdError(ZjAdError error);

    void onZjAdClicked();

    void onZjAdDismissed();

    void onZjAdShow();
}
