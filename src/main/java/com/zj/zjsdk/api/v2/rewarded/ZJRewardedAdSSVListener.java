/*
 * A single-method listener; it gets only the reward's trade id as a string.
 */
package com.zj.zjsdk.api.v2.rewarded;

/**
 * Server-side verification of a reward: the trade id the app's server checks.
 */
public interface ZJRewardedAdSSVListener {
    void onRewardVerify(String transId);
}
