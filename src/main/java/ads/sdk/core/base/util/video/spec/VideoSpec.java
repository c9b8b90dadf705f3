/*
 * Holds an ad's video in one of two shapes. The first four fields are assigned by callers from a
 * parsed response, while the JSON constructor fills only the last four from a content object. Each
 * sub-object is created only when its key maps to a JSON object, so a missing block leaves its
 * field null rather than an empty holder.
 */
package ads.sdk.core.base.util.video.spec;

import java.util.List;

import org.json.JSONObject;

import app.novel.ad.checkin.VideoExtra;

/**
 * The video content of an ad: either the raw "content" object of a feed item (info, source,
 * extra cover and meta) or the parts of a parsed response (video, monitor URLs, size).
 */
public class VideoSpec {
    public VideoSource video;
    public List<AdDetailMaterial> detailMaterials;
    public AdDetailSize size;
    public VideoExtra videoExtra;

    public Info info;
    public Source source;
    public Cover extra;
    public Meta meta;

    public VideoSpec() {
    }

    /**
     * content must not be null. Inside a present block, optString gives "" and optInt gives 0 for
     * missing keys; e.g. {"meta":{"width":720}} gives width 720, height 0 and subtitle "".
     */
    public VideoSpec(JSONObject content) {
        JSONObject infoJson = content.optJSONObject("info");
        if (infoJson != null) {
            info = new Info();
            info.id = infoJson.optString("id");
        }
        JSONObject sourceJson = content.optJSONObject("source");
        if (sourceJson != null) {
            source = new Source();
            source.format = sourceJson.optString("format");
            source.type = sourceJson.optString("type");
            source.url = sourceJson.optString("url");
        }
        JSONObject extraJson = content.optJSONObject("extra");
        if (extraJson != null) {
            extra = new Cover();
            extra.title = extraJson.optString("title");
            extra.imageUrl = extraJson.optString("image_url");
        }
        JSONObject metaJson = content.optJSONObject("meta");
        if (metaJson != null) {
            meta = new Meta();
            meta.width = metaJson.optInt("width");
            meta.height = metaJson.optInt("height");
            meta.bitrate = metaJson.optInt("bitrate");
            meta.subtitle = metaJson.optString("subtitle");
        }
    }

    public static class Info {
        public String id;
    }

    public static class Source {
        public String format;
        public String type;
        public String url;
    }

    public static class Cover {
        public String title;
        public String imageUrl;
    }

    public static class Meta {
        public int width;
        public int height;
        public int bitrate;
        public String subtitle;
    }
}
