/*
 * A bean filled by JsonParser: a key that is missing or null in the JSON leaves its field null.
 */
package ads.sdk.core.base.util.video.spec;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * A pair of monitor URLs reported when the ad is shown and clicked.
 */
public class AdDetailMaterial {
    @JsonField("show_url")
    public String showUrl;
    @JsonField("click_url")
    public String clickUrl;
}
