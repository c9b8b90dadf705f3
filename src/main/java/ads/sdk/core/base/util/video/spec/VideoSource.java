/*
 * A bean read by JsonParser from a video object. Absent keys keep null or 0, and images becomes a
 * list of AdDataAttr built one element at a time.
 */
package ads.sdk.core.base.util.video.spec;

import java.util.List;

import ads.sdk.core.feed.remote.response.AdDataAttr;
import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The texts, images and landing page of an ad's video or picture.
 */
public class VideoSource {
    @JsonField("title")
    public String title;
    @JsonField("name")
    public String name;
    /**
     * Takes a JSON number or numeric text, so "1" and 1 both give 1.
     */
    @JsonField("prefetch_upload")
    public int prefetchUpload;
    @JsonField("lp_real_url")
    public String lpRealUrl;
    @JsonField("jump_url")
    public String jumpUrl;
    @JsonField("user_img")
    public String userImg;
    @JsonField("images")
    public List<AdDataAttr> images;
}
