// Stand-in for the Baidu bid result calls that express, splash and full-screen ads share: the
// win/loss reaches the stand-in's notice list with the price under "ecpm".
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

import stubs.ads.StandInAds;

public abstract class BiddingResult {

    abstract String placeId();

    public void biddingSuccess(String secondPrice, HashMap<String, Object> info) {
        StandInAds.notice(placeId(), true, parse(secondPrice));
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
        Object price = info != null ? info.get("ecpm") : null;
        StandInAds.notice(placeId(), false, price != null ? parse(String.valueOf(price)) : 0);
    }

    public String getECPMLevel() {
        // Gives StandInAds.price for the placement, where the Baidu SDK gives the level that came
        // with the ad.
        return String.valueOf(StandInAds.price(placeId()));
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
