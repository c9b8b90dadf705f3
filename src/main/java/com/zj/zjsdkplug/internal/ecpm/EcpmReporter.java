/*
 * Builds and delivers auction results by reflection, so the ad object can be any of several
 * classes that have biddingSuccess and biddingFail taking a String and a HashMap. The build
 * methods return the maps, which keep insertion order. The report methods invoke the call and hand
 * back any failure instead of throwing it.
 */
package com.zj.zjsdkplug.internal.ecpm;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Tells a Baidu ad (express response, splash or full-screen video, which share the calls
 * biddingSuccess and biddingFail) the outcome of the plugin's auction.
 */
public class EcpmReporter {

    /**
     * What the winner is told: the second price, the platform of the best other ad and whether
     * that price came from a fixed one (0) or a bid.
     */
    public static LinkedHashMap<String, Object> buildWinInfo(int secondPrice, int otherPlatform, int secondBidding) {
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("ecpm", secondPrice);
        info.put("adn", otherPlatform);
        info.put("bid_t", secondBidding);
        return info;
    }

    /**
     * What a loser is told: a reason (203 outbid, 100 not loaded or late, 900 other) and the
     * winning price, platform and kind of price.
     */
    public static Pair<Integer, LinkedHashMap<String, Object>> buildLossInfo(int winPrice, int winnerPlatform, int winnerBidding, int state) {
        // e.g. state 1 gives 203, states 2 and 3 give 100, and any other state, 0 included, gives
        // 900.
        int reason = state == 1 ? 203 : (state == 2 || state == 3) ? 100 : 900;
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("ecpm", winPrice);
        info.put("adn", winnerPlatform);
        info.put("bid_t", winnerBidding);
        return new Pair<>(reason, info);
    }

    /**
     * Returns the error of the call, or null when the ad took it.
     */
    public static Throwable reportWin(Object ad, int secondPrice, LinkedHashMap<String, Object> info) {
        try {
            // The price goes as a string; a LinkedHashMap fits the HashMap parameter since it
            // extends it. A missing method ends in NoSuchMethodException, an error inside the call
            // in InvocationTargetException.
            ad.getClass().getMethod("biddingSuccess", String.class, HashMap.class).invoke(ad, String.valueOf(secondPrice), info);
            return null;
        } catch (Throwable e) {
            return e;
        }
    }

    /**
     * The SDK's own fail map (BiddingReporter.buildBiddingFailInfo) is sent when it has one.
     */
    public static Throwable reportLoss(Object ad, Pair<Integer, LinkedHashMap<String, Object>> loss,
                                       Pair<Integer, HashMap<String, Object>> failInfo) {
        try {
            // The reason code still comes from loss even when the SDK's map replaces loss's own.
            HashMap<String, Object> info = failInfo != null && failInfo.second != null ? failInfo.second : loss.second;
            ad.getClass().getMethod("biddingFail", String.class, HashMap.class).invoke(ad, String.valueOf(loss.first), info);
            return null;
        } catch (Throwable e) {
            return e;
        }
    }
}
