/*
 * One callback that receives a reward's details as a loose key-value map.
 */
package com.zj.zjsdk.api.v2;

import java.util.Map;

/**
 * Told when an ad grants its reward; the map carries the network's reward details, or is null.
 */
public interface ZJRewardListener {
    void onRewardVerify(Map<String, Object> rewardVerify);
}
