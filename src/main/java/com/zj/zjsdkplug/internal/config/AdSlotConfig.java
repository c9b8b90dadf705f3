/*
 * Holds one tier's price, per-tier counters and params. The header-bidding flag is kept both here
 * and in the params object, so loaders that only get AdParams can still tell a bidding tier from a
 * fixed-price one.
 */
package com.zj.zjsdkplug.internal.config;

import com.zj.zjsdkplug.internal.adconfig.AdParams;

/**
 * One tier of a placement: an ad network's slot with its price and params, as
 * {@link com.zj.zjsdkplug.internal.E0.AdConfigParser#parseTierConfig} reads it.
 */
public class AdSlotConfig {
    /** The network's slot id ("adId" in the server config). */
    public String slotId;
    /** Platform id, see AdConfigParser.platformIdFromName. */
    public int platform;
    /** Fixed price in yuan; BidQueue uses it times 100 for tiers that do not bid. */
    public float pdPrice;
    public int startNum;
    public int loadedNum;
    public int exposedNum;
    public int limitNum;
    public AdParams params;
    private boolean headerBidding;

    /**
     * Call this only after params is assigned: params set later keep bidding false while
     * isPrimary() returns true.
     */
    public void setHeaderBidding(boolean headerBidding) {
        this.headerBidding = headerBidding;
        if (params != null) {
            params.bidding = headerBidding;
        }
    }

    /**
     * Header-bidding tiers (items_hb) are primary; pd tiers are the fallback.
     */
    public boolean isPrimary() {
        return headerBidding;
    }
}
