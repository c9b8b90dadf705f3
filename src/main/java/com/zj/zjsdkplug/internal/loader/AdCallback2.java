package com.zj.zjsdkplug.internal.loader;

/**
 * A loader whose price comes from its network's bid. BidQueue asks its price and tells it the
 * outcome of the auction.
 */
public interface AdCallback2 {

    /**
     * The network's bid in cents (before the platform's price rate).
     */
    int getBidPrice();

    /**
     * @param win        true for the chosen loader
     * @param firstPrice highest price of the auction in cents
     * @param secondPrice second price plus 10, not above firstPrice
     * @param winnerPlatform platform id of the chosen loader, -1 when none
     * @param otherPlatform platform id of the best of the other queue, -1 when none
     * @param firstBidding 1 when the highest price came from a bid
     * @param secondBidding 0 when the second price came from a fixed price
     * @param state       1 loaded in time, 2 not loaded, 3 failed or late
     */
    void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform,
                         int otherPlatform, int firstBidding, int secondBidding, int state);
}
