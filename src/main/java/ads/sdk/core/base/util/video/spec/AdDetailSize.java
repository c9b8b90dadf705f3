/*
 * A bean read by JsonParser; type stays 0 when its key is absent or null, since the parser then
 * skips the field.
 */
package ads.sdk.core.base.util.video.spec;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The template of an ad (type 2 vertical, 3 horizontal video) and its encoded landing URL.
 */
public class AdDetailSize {
    @JsonField("type")
    public int type;
    @JsonField("jump_url")
    public String jumpUrl;
}
