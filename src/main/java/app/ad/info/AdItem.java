/*
 * Holds one ad's display data, filled either by the JSON constructor or, through the empty
 * constructor, field by field by AdData.itemFromResponse. The JSON constructor reads the first
 * object of the "info" array. It takes plain string and int fields, app info and operate through
 * JsonParser, the images list and a VideoSpec from "content". It then calls parseEncourage, which
 * deserializes that same info object into an AdDetail. getDetail exposes the detail only when its
 * info carries a non-empty c_app_type.
 */
package app.ad.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.sdk.core.base.util.AdLog;
import ads.sdk.core.base.util.video.spec.VideoSpec;
import ads.sdk.core.lib.app.info.bean.AdAction;
import ads.sdk.core.lib.json.JsonParser;
import ads.sdk.core.lib.json.annotation.JsonField;

public class AdItem {

    public String title;
    public String tplName;
    public String downloadUrl;
    public String jumpUrl;
    public String apkName;
    public String style;
    public String name;
    public String userImg;
    public String lpRealUrl;
    public String chargeUrl;
    public String deeplinkCmd;

    public int prefetchUpload;
    public int templateType;
    public int noAds;

    /**
     * Starts as an empty mutable list that the JSON constructor appends to.
     */
    public List<String> images = new ArrayList<>();

    public boolean isForce;

    @JsonField(value = "operate")
    public Operate operate;

    public AdDetail detail;
    public AdAction appInfo;
    public VideoSpec contentData;

    public JSONObject content;
    public JSONArray monitorUrls;

    /**
     * 广告Item预解析
     */
    public AdItem(JSONObject attrs) {

        if (attrs == null) {
            return;
        }

        try {
            // Only an integer value of 1 counts as forced; a missing key gives 0 and so false.
            isForce = attrs.optInt("isForce") == 1;
            JSONArray infos = attrs.optJSONArray("info");
            if (infos != null && infos.length() > 0) {
                // Only the first entry is read; if it is not an object, info is null and the next
                // call throws, and the outer catch absorbs that, leaving the remaining fields,
                // noAds included, at their defaults.
                JSONObject info = infos.optJSONObject(0);
                style = info.optString("style");
                prefetchUpload = info.optInt("prefetch_upload");
                lpRealUrl = info.optString("lp_real_url");
                title = info.optString("title");
                info.optString("desc");
                name = info.optString("name");
                userImg = info.optString("user_img");
                jumpUrl = info.optString("jumpurl");
                downloadUrl = info.optString("download_url");
                info.optString("app_name");
                apkName = info.optString("apk_name");
                tplName = info.optString("tpl_name");

                // 避免重复赋值
                JSONObject app_info_data = info.optJSONObject("app_info");
                if (appInfo == null && app_info_data != null) {
                    JsonParser parser = new JsonParser();

                    AdAction action = null;
                    // When JsonParser throws, the exception is ignored and appInfo stays null.
                    if (!TextUtils.isEmpty(app_info_data.toString())) {
                        try {
                            action = parser.fromJson(app_info_data.toString(), AdAction.class);
                        } catch (Exception e) {
                            //ignore
                        }
                    }

                    appInfo = action;
                }

                operate = new JsonParser().fromJson(info.optString("operate"), Operate.class);

                JSONArray array = info.optJSONArray("images");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element must be a string; any other type throws, and the outer
                        // catch then leaves chargeUrl, monitorUrls, content, deeplinkCmd, detail
                        // and noAds unassigned, while images keeps what was already added.
                        images.add((String) array.get(i));
                    }
                }
                chargeUrl = info.optString("charge_url");
                monitorUrls = info.optJSONArray("monitor_url");
                content = info.optJSONObject("content");
                if (content != null) {
                    contentData = new VideoSpec(content);
                }

                deeplinkCmd = info.optString("deeplink_cmd");

                // Receives the info object, not the top-level attrs, so the AdDetail is built from
                // the same entry as the fields above.
                parseEncourage(info, isForce);
            }

            noAds = attrs.optInt("isNoAds", 0);
        } catch (Exception e) {
            AdLog.log(e);
        }

    }

    /**
     * detail is replaced on every call. It is null for null input, when turning the object into a
     * string runs out of memory, or when JsonParser throws. After parsing, prefetch_upload,
     * lp_real_url and encourage_info are set on the detail explicitly, and an exception from the
     * Encourage constructor leaves the parsed detail without encourage.
     */
    public final void parseEncourage(JSONObject attrs, boolean isForce) {
        AdDetail ret = null;
        if (attrs != null) {
            String jsonStr = null;
            JSONObject encourage_info = null;
            try {
                jsonStr = attrs.toString();
                encourage_info = attrs.optJSONObject("encourage_info");
            } catch (OutOfMemoryError ex) {
            }

            if (!TextUtils.isEmpty(jsonStr)) {
                JsonParser parser = new JsonParser();
                try {

                    ret = parser.fromJson(jsonStr, AdDetail.class);
                    ret.prefetchUpload = attrs.optInt("prefetch_upload");
                    ret.lpRealUrl = attrs.optString("lp_real_url");
                    if (encourage_info != null) {
                        ret.encourage = new AdDetail.Encourage(encourage_info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        detail = ret;

        if (detail != null) {
            // The flag is set after parsing, so the caller's value is the one that ends up on the
            // detail.
            detail.isForce = isForce;
        }
    }


    public AdItem() {

    }

    /**
     * Returns null unless info has a non-empty c_app_type; for example a detail whose
     * info.c_app_type is "" or null yields null even though detail itself is set.
     */
    public AdDetail getDetail() {
        if (detail != null && detail.info != null && !TextUtils.isEmpty(detail.info.c_app_type)) {
            return detail;
        }
        return null;
    }

    public VideoSpec getContentData() {
        return contentData;
    }

    /**
     * Deserialized by JsonParser from the "operate" JSON, with field names taken from the
     * JsonField annotations.
     */
    public static class Operate {
        @JsonField(value = "type")
        public String type;

        @JsonField(value = "desc")
        public Description desc;

        @JsonField(value = "button")
        public Button button;

        @JsonField(value = "app_info")
        public AdAction appInfo;

        public static class Description {
            @JsonField(value = "text")
            public String text;
        }

        public static class Button {
            @JsonField(value = "text")
            public String text;
            @JsonField(value = "cmd")
            public String cmd;
        }


    }


}
