/*
 * The JsonField names bind the JSON keys width, height and ratio to these fields.
 */
package app.novel.ad.checkin;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The size of an ad's video.
 */
public class VideoExtra {
    @JsonField("width")
    public int width;
    @JsonField("height")
    public int height;
    @JsonField("ratio")
    public float ratio;
}
