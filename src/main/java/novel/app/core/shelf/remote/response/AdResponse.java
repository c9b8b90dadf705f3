/*
 * isSuccess is true only for the exact status "0"; calling equals on the literal means a null
 * status gives false.
 */
package novel.app.core.shelf.remote.response;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * One "ad_info" entry of the shelf answer: its status and the feed-ad data.
 */
public class AdResponse {
    @JsonField("status")
    public String status;
    @JsonField("data")
    public ads.sdk.core.feed.remote.response.AdResponse data;

    public boolean isSuccess() {
        return "0".equals(status);
    }
}
