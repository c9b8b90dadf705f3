/*
 * Callbacks for a rewarded video ad from loading and caching through show, click, reward and
 * close, with separate load and show errors.
 */
package com.zj.zjsdk.ad;

public interface ZjRewardVideoAdListener {
    void onZjAdLoaded(String placementId);

    void onZjAdVideoCached();

    void onZjAdError(ZjAdError error);

    void onZjAdShowError(ZjAdError error);

    /**
     * The reward's trade id, for a check by the app's server.
     */
    void onZjAdTradeId(String transId, String extra, boolean verified);

    void onZjAdReward(String transId);

    void onZjAdClick();

    void onZjAdClose();

    void onZjAdShow();
}
