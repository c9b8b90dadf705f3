/*
 * Holds the request options as public fields with setters and turns them into JSON with snake_case
 * keys. posId and adType are fixed at construction, and every other field is optional. Unset
 * strings are null, and JSONObject.put with a null value removes the key, so those keys are left
 * out instead of being sent as null.
 */
package com.garlaren.dsp.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an ad request sends for one placement. Each ad kind has its subclass, which names the
 * ad type the server is asked for.
 */
public abstract class DspAdRequest {
    public final String posId;
    public final String adType;
    public String appId;
    public String userId;
    public String rewardName;
    public String rewardExtra;
    /**
     * adNum starts at 1; the other numeric options start at 0 and the flags at false.
     */
    public int adNum = 1;
    public boolean downloadConfirm;
    public boolean shakeable;
    public int shakeRequireForce;
    public boolean disableFallingView;
    public boolean enableSlideView;

    protected DspAdRequest(String posId, String adType) {
        this.posId = posId;
        this.adType = adType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardExtra(String rewardExtra) {
        this.rewardExtra = rewardExtra;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    /**
     * Despite the "is" prefix, these methods set the flag and return nothing.
     */
    public void isDownloadConfirm(boolean downloadConfirm) {
        this.downloadConfirm = downloadConfirm;
    }

    public void isShakeable(boolean shakeable) {
        this.shakeable = shakeable;
    }

    public void setShakeRequireForce(int shakeRequireForce) {
        this.shakeRequireForce = shakeRequireForce;
    }

    public void isDisableFallingView(boolean disableFallingView) {
        this.disableFallingView = disableFallingView;
    }

    public void isEnableSlideView(boolean enableSlideView) {
        this.enableSlideView = enableSlideView;
    }

    public JSONObject toJson() throws JSONException {
        // new DspBannerAdRequest("p1") with setAppId("a") gives pos_id "p1", ad_type "banner",
        // app_id "a", ad_num 1, shake_force 0 and false flags, with no user_id or reward keys.
        // shakeRequireForce is sent under "shake_force".
        return new JSONObject()
                .put("pos_id", posId)
                .put("ad_type", adType)
                .put("app_id", appId)
                .put("user_id", userId)
                .put("reward_name", rewardName)
                .put("reward_extra", rewardExtra)
                .put("ad_num", adNum)
                .put("download_confirm", downloadConfirm)
                .put("shakeable", shakeable)
                .put("shake_force", shakeRequireForce)
                .put("disable_falling_view", disableFallingView)
                .put("enable_slide_view", enableSlideView);
    }
}
