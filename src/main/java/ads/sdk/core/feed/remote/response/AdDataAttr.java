/*
 * A bean read by JsonParser; url stays null when its key is absent.
 */
package ads.sdk.core.feed.remote.response;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * An image of an ad.
 */
public class AdDataAttr {
    @JsonField("url")
    public String url;
}
