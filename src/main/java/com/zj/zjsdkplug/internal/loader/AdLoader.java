package com.zj.zjsdkplug.internal.loader;

import com.zj.zjsdkplug.internal.config.AdSlotConfig;

/**
 * One network's load of one tier, run by RequestLoader and ranked by BidQueue. A loader reports
 * through the RequestLoader.LoadListener it was made with (onAdLoaded / onAdFailed); a bidding
 * loader also implements {@link AdCallback2}, others may implement {@link Rankable}.
 *
 * @param <T> what the caller gets: an ad, or a list of ads
 */
public interface AdLoader<T> {

    /**
     * The tier this loader was made for.
     */
    AdSlotConfig getConfig();

    /**
     * The loaded ad handed to the caller once this loader is chosen.
     */
    T getResult();

    /**
     * Starts the load, on a worker thread of RequestLoader.
     */
    void loadAd();

    /**
     * True while the loaded ad can still be shown (EntryCache keeps only valid ones).
     */
    boolean isValid();
}
