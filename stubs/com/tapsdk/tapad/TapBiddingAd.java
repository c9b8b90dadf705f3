// Stand-in base of the TapTap ads: the bid price in the media extra info ("bid_price") and the
// win/loss notices passed on to the stand-in's notice list.
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.StandInAds;

public abstract class TapBiddingAd {
    final String spaceId;

    TapBiddingAd(String spaceId) {
        this.spaceId = spaceId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("bid_price", StandInAds.price(spaceId));
        return info;
    }

    public void sendWinNotification(Map<String, Object> info) {
        Object price = info.get("expect_cost_price");
        StandInAds.notice(spaceId, true, price instanceof Number ? ((Number) price).longValue() : 0);
    }

    public void sendLossNotification(Map<String, Object> info) {
        Object price = info.get("win_price");
        StandInAds.notice(spaceId, false, price instanceof Number ? ((Number) price).longValue() : 0);
    }
}
