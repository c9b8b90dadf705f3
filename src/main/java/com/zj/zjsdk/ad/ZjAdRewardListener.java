/*
 * A single callback with no arguments, for an ad's reward.
 */
package com.zj.zjsdk.ad;

public interface ZjAdRewardListener {
    void onZjAdReward();
}
