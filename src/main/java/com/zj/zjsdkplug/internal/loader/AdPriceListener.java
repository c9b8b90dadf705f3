/*
 * Adds onPriceSelected, with the tier and its price, to the per-tier callbacks of AdListener.
 */
package com.zj.zjsdkplug.internal.loader;

import com.zj.zjsdkplug.internal.config.AdSlotConfig;

/**
 * An AdListener that is also told the price of each bidding tier that loaded.
 */
public interface AdPriceListener extends AdListener {
    void onPriceSelected(AdSlotConfig config, int price);
}
