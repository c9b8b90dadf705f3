/*
 * A bean read by JsonParser whose fields are themselves beans or a list of beans, each built by
 * the same parser from the nested JSON. Any block that is missing or null in the response leaves
 * its field null, so readers must check each one.
 */
package ads.sdk.core.feed.remote.response;

import java.util.List;

import ads.sdk.core.base.util.video.spec.AdDetailMaterial;
import ads.sdk.core.base.util.video.spec.AdDetailSize;
import ads.sdk.core.base.util.video.spec.VideoSource;
import ads.sdk.core.lib.json.annotation.JsonField;
import app.novel.ad.checkin.VideoExtra;

/**
 * The content of an ad action: material, monitor URLs, template size, video, extra and video
 * size.
 */
public class AdDataDetail {
    @JsonField("material")
    public AdDataMaterial material;
    @JsonField("detail_materials")
    public List<AdDetailMaterial> detailMaterials;
    @JsonField("size")
    public AdDetailSize size;
    @JsonField("video")
    public VideoSource video;
    @JsonField("extra")
    public AdDataExtra extra;
    @JsonField("video_extra")
    public VideoExtra videoExtra;
}
