/*
 * A bean read by JsonParser. The String fields take any JSON value as its text, so the number 7
 * becomes "7".
 */
package ads.sdk.core.feed.remote.response;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The extra block of an ad: bid, material and landing-page values and the app's button.
 */
public class AdDataExtra {
    @JsonField("ori_url")
    public String oriUrl;
    @JsonField("bid_id")
    public String bidId;
    @JsonField("material_id")
    public String materialId;
    @JsonField("pname")
    public String pname;
    @JsonField("url_rank")
    public String urlRank;
    @JsonField("apk_name")
    public String apkName;
    @JsonField("app_name")
    public String appName;
    @JsonField("c_app_type")
    public String cAppType;
    /**
     * Accepts a JSON number or numeric text; text that is not a number makes Integer.parseInt
     * throw.
     */
    @JsonField("button_type")
    public int buttonType;
    @JsonField("gdt_landpage_url")
    public String gdtLandpageUrl;
    @JsonField("gdt_landpage_webview_snapshot")
    public String gdtLandpageWebviewSnapshot;
    @JsonField("button_title")
    public String buttonTitle;
    @JsonField("btn_link")
    public String btnLink;
    @JsonField("imp_land_mon_url")
    public String impLandMonUrl;
    /**
     * appExtra and extraItems keep the org.json object and array exactly as parsed, with no
     * conversion of their contents.
     */
    @JsonField("app_extra")
    public JSONObject appExtra;
    @JsonField("extra_items")
    public JSONArray extraItems;
}
