package com.garlaren.dsp.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the server sends it. The JSON text is kept so the ad can be handed to the page that
 * shows it.
 */
public class AdInfo {
    public final String json;
    public final String adId;
    public final int ecpm;
    public final String title;
    public final String desc;
    public final String iconUrl;
    public final String landingUrl;
    public final String reportUrl;
    public final Creative creative;

    /**
     * type 0 is a video, type 1 a static image. duration is the seconds a static image stays up.
     */
    public static class Creative {
        public final int type;
        public final String videoUrl;
        public final String imageUrl;
        public final int duration;

        public Creative(JSONObject creative) {
            type = creative.optInt("type", -1);
            videoUrl = creative.optString("video_url");
            imageUrl = creative.optString("image_url");
            duration = creative.optInt("duration", 5);
        }
    }

    public AdInfo(JSONObject ad) {
        json = ad.toString();
        adId = ad.optString("ad_id");
        ecpm = ad.optInt("ecpm");
        title = ad.optString("title");
        desc = ad.optString("desc");
        iconUrl = ad.optString("icon_url");
        landingUrl = ad.optString("landing_url");
        reportUrl = ad.optString("report_url");
        JSONObject creativeJson = ad.optJSONObject("creative");
        creative = new Creative(creativeJson != null ? creativeJson : new JSONObject());
    }

    public static AdInfo parse(String json) {
        try {
            return new AdInfo(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
