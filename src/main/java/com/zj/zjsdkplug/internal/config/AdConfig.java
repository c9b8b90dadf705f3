/*
 * Server config of one placement, filled by the parser. The two tier lists hold the header-bidding
 * tiers and the fallback groups that are tried when bids are too low.
 */
package com.zj.zjsdkplug.internal.config;

import java.util.List;

/**
 * Server config of one placement ("zj_adID"): its header-bidding tiers and its fallback groups.
 */
public class AdConfig {
    public String adId;
    public int adType;
    public boolean isService;
    public int rewardVersion;
    /** Keep the runner-up pd ad for the next request (EntryCache). */
    public boolean isPdCache;
    public int requestVersion;
    public boolean isVerifyParams;
    public List<AdSlotConfig> hbConfigs;
    public List<PdConfig> pdConfigs;
}
