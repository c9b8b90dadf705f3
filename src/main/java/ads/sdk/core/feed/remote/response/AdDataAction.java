/*
 * A bean read by JsonParser; detail is built by a recursive parse of the nested object, or stays
 * null when that object is absent.
 */
package ads.sdk.core.feed.remote.response;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * How an ad is shown (type such as "ad_big_image" or "ad_video_download"), its deeplink and its
 * detail.
 */
public class AdDataAction {
    @JsonField("type")
    public String type;
    @JsonField("deeplink_cmd")
    public String deeplinkCmd;
    @JsonField("detail")
    public AdDataDetail detail;
}
