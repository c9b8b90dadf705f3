/*
 * Wraps a tier's params JSON with lenient reads, so a missing or mistyped key yields a default
 * instead of throwing. The get and opt variants behave the same. The bidding flag lives outside
 * the JSON and is set by the owning AdSlotConfig.
 */
package com.zj.zjsdkplug.internal.adconfig;

import org.json.JSONObject;

/**
 * The "params" object of one slot (tier) in the server config. A missing object reads as empty.
 * The bidding flag is not a key: it is set for the header-bidding tiers (items_hb) by
 * {@link com.zj.zjsdkplug.internal.config.AdSlotConfig#setHeaderBidding(boolean)}.
 */
public class AdParams {

    /**
     * Never null, so every getter can read it without a check.
     */
    public final JSONObject json;
    public boolean bidding;

    public AdParams(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public String getString(String key) {
        // A missing key gives an empty string, not null.
        return json.optString(key);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public int getInt(String key) {
        // A missing or non-numeric value reads as 0.
        return json.optInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public float getFloat(String key) {
        // Read as a double and narrowed, so 0.7 becomes the nearest float.
        return (float) json.optDouble(key, 0.0D);
    }

    public float getFloat(String key, float defaultValue) {
        return (float) json.optDouble(key, defaultValue);
    }

    /**
     * Price given by the SDK of a header-bidding tier, not a fixed one.
     */
    public boolean isBidding() {
        return bidding;
    }

    public boolean needDownloadConfirm() {
        // Only exactly 1 asks for confirmation; 0, 2 or a missing key do not.
        return json.optInt("download_confirm", 0) == 1;
    }

    /**
     * Lowest bid in cents that the network is asked for.
     */
    public int getBidFloor() {
        return json.optInt("bid_floor", 0);
    }

    /**
     * Weight of the tier in a weighted pd draw (show_genre 2); tiers without one weigh alike.
     */
    public int getWeight() {
        // Defaults to 1, so a group with no weights draws evenly; for example, three tiers give
        // 1/3 each.
        return json.optInt("weight", 1);
    }
}
