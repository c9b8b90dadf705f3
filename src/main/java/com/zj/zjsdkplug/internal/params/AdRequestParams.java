/*
 * Carries the user, reward and sound settings of one request; sound defaults to on and the reward
 * version defaults to 1.
 */
package com.zj.zjsdkplug.internal.params;

/**
 * What the app asked with one ad request, handed to each loader of it.
 */
public class AdRequestParams {
    /** The app's user the reward is for. */
    public String userId;
    /** Server-side verification of the reward asked for (ZJRewardedAd's useSSV). */
    public boolean extraEnabled;
    /** The placement's reward version (reward_ver); verification data is sent when above 1. */
    public int extraLevel = 1;
    /** The app's data sent with the reward for its server. */
    public String extraData;
    public String rewardName;
    public String rewardExtra;
    public boolean volumeOn = true;
}
