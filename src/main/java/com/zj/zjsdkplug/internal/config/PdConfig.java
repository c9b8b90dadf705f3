/*
 * One fallback group. For example, price 0.5 means a primary bid below 50 cents drops to these
 * tiers, which are then chosen by showGenre.
 */
package com.zj.zjsdkplug.internal.config;

import java.util.List;

/**
 * One fallback (pd) group of a placement: its tiers, the floor price, how one is chosen and the
 * wait for them.
 */
public class PdConfig {
    /** Floor in yuan ("pd_price"); a primary bid under price * 100 falls back to this group. */
    public float price;
    /** 1 first loaded, 2 drawn by weight, 3 highest price (BidQueue mode). */
    public int showGenre;
    /** Milliseconds; 0 takes RequestLoader's default. */
    public int timeout;
    public List<AdSlotConfig> tiers;
}
