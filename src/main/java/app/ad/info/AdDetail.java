package app.ad.info;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.sdk.core.base.util.video.spec.VideoSpec;
import ads.sdk.core.lib.app.info.bean.AdAction;
import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The detail of one ad: landing page, texts, operate block, promoted app, bid info and incentive
 * (encourage) values. Parsed from an item's info JSON or built from a response by AdData.
 */
public class AdDetail {
    @JsonField("jumpurl")
    public String jumpUrl;
    @JsonField("title")
    public String title;
    @JsonField("name")
    public String name;
    public int prefetchUpload;
    public String lpRealUrl;
    @JsonField("operate")
    public Operate operate;
    @JsonField("extra_info")
    public Info info;
    @JsonField("app_extra")
    public JSONObject appExtra;
    public String buttonCmd;
    @JsonField("extra_items")
    public JSONArray extraItems;
    public Encourage encourage;
    @JsonField("app_info")
    public AdAction app_info;
    @JsonField("deeplink_cmd")
    public String deeplink_cmd;
    public boolean isForce;
    /** The item's style ("largeVideo", "largeVideoVertical", ...), copied on by the ad view. */
    public String layoutType;
    /** The item's video content, copied on for the vertical or the large video player. */
    public VideoSpec verticalInfo;

    public static class Operate {
        @JsonField("type")
        public String type;
        @JsonField("desc")
        public String desc;
        @JsonField("button")
        public AdAction.AppInfoButton button;
        @JsonField("app_info")
        public AdAction app_info;
    }

    public static class Info {
        @JsonField("ori_url")
        public String ori_url;
        @JsonField("bid_id")
        public String bid_id;
        @JsonField("material_id")
        public String material_id;
        @JsonField("pname")
        public String pname;
        @JsonField("url_rank")
        public String url_rank;
        @JsonField("apk_name")
        public String apkName;
        @JsonField("app_name")
        public String app_name;
        @JsonField("c_app_type")
        public String c_app_type;
        @JsonField("button_type")
        public String button_type;
        @JsonField("gdt_landpage_url")
        public String gdt_landpage_url;
        @JsonField("gdt_landpage_webview_snapshot")
        public String gdt_landpage_webview_snapshot;
        @JsonField("button_title")
        public String buttonTitle;
        @JsonField("btn_link")
        public String btn_link;
        @JsonField("imp_land_mon_url")
        public String imp_land_mon_url;
    }

    /**
     * The incentive-video values of an ad: the reward text and its duration in seconds.
     */
    public static class Encourage {
        public String text;
        public int duration;

        public Encourage() {
        }

        public Encourage(JSONObject json) {
            text = json.optString("text");
            duration = json.optInt("duration");
        }
    }
}
