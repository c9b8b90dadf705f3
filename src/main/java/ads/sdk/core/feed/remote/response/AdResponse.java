/*
 * The root bean for JsonParser; items is null when its key is missing, and getBidId returns the
 * field as read.
 */
package ads.sdk.core.feed.remote.response;

import java.util.List;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The feed-ad server's answer: the bid id and the ad items.
 */
public class AdResponse {
    @JsonField("bid_id")
    public String bidId;
    @JsonField("items")
    public List<AdDataItem> items;

    public String getBidId() {
        return bidId;
    }
}
