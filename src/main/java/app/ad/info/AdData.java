/*
 * Turns ad server data into an AdData holding a bid id and a list of AdItem, by one of two routes.
 * The JSON constructor takes bid_id from the "extraParam" entry of "extra" and hands each object
 * in "material" to the AdItem JSON constructor. fromResponse instead maps a typed AdResponse. It
 * sends each AdDataItem through itemFromResponse, which reads only the first action and fills an
 * empty AdItem with operate and app info, monitor URLs, a display style, an AdDetail, a VideoSpec,
 * the deeplink and the video fields. The two routes share no state.
 */
package app.ad.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.sdk.core.base.util.AdLog;
import app.novel.ad.checkin.VideoExtra;
import ads.sdk.core.base.util.video.spec.AdDetailMaterial;
import ads.sdk.core.base.util.video.spec.AdDetailSize;
import ads.sdk.core.base.util.video.spec.VideoSource;
import ads.sdk.core.base.util.video.spec.VideoSpec;
import ads.sdk.core.feed.AdUtils;
import ads.sdk.core.feed.remote.response.AdDataAction;
import ads.sdk.core.feed.remote.response.AdDataAttr;
import ads.sdk.core.feed.remote.response.AdDataDetail;
import ads.sdk.core.feed.remote.response.AdDataExtra;
import ads.sdk.core.feed.remote.response.AdDataItem;
import ads.sdk.core.feed.remote.response.AdDataMaterial;
import ads.sdk.core.feed.remote.response.AdResponse;
import ads.sdk.core.lib.app.info.bean.AdAction;

public class AdData {
    /* extra */
    public String bid_id;
    /**
     * Set only by the JSON constructor, which keeps the raw "material" array next to the parsed
     * items; fromResponse leaves it null.
     */
    public JSONArray materials;
    public List<AdItem> items;

    /**
     * A null content, or a JSONException at any point, leaves every field not yet assigned at
     * null, and no exception escapes to the caller.
     */
    public AdData(JSONObject content) {

        if (content == null) {
            return;
        }

        try {
            JSONArray extras;
            content.optString("id");
            // getJSONArray throws when "extra" is missing or is not an array, so such input ends
            // the parse with bid_id, materials and items all null.
            extras = content.getJSONArray("extra");
            if (extras != null) {
                for (int i = 0; i < extras.length(); i++) {
                    JSONObject o = extras.optJSONObject(i);
                    // The entry whose key is "extraParam" supplies bid_id; a missing "v" there
                    // throws and ends the whole parse.
                    if (o != null && "extraParam".equals(o.optString("k"))) {
                        bid_id = o.getString("v");
                        break;
                    }
                }

            }

            // The "material" array is required as well; when an element is not an object,
            // getJSONObject throws and items keeps only the entries built before it.
            materials = content.getJSONArray("material");
            items = new ArrayList<>();
            for (int i = 0; i < materials.length(); i++) {
                JSONObject jo = materials.getJSONObject(i);
                AdItem adItem = new AdItem(jo);
                items.add(adItem);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Returns null for a null response or one with no items; otherwise the result has one entry
     * per response item, in the same order.
     */
    public static AdData fromResponse(AdResponse data) {
        if (data == null) {
            return null;
        }
        if (data.items == null || data.items.size() == 0) {
            return null;
        }
        // The empty constructor leaves materials null on this route.
        AdData out = new AdData();
        out.bid_id = data.getBidId();
        out.items = new ArrayList<>();
        for (AdDataItem item : data.items) {
            // itemFromResponse can return null, so the list may hold null entries; for example
            // three response items where the second has no actions give [item, null, item].
            out.items.add(itemFromResponse(item));
        }
        return out;
    }

    /**
     * Only the first action is read; the result is null when there are no actions, or when that
     * action or its detail is null.
     */
    private static AdItem itemFromResponse(AdDataItem item) {
        if (item == null || item.actions == null || item.actions.size() == 0) {
            return null;
        }

        if (item.actions.get(0) == null || item.actions.get(0).detail == null) {
            return null;
        }
        AdItem out = new AdItem();

        AdDataAction actionOut = item.actions.get(0);
        AdDataDetail detailOut = actionOut.detail;

        {
            AdDataMaterial materialIn = detailOut.material;
            // An operate exists only when the detail has a material; its app info is a new
            // AdAction filled field by field from the material's app info, with description and
            // button built only when they are present.
            AdItem.Operate o = null;
            if (materialIn != null) {
                o = new AdItem.Operate();
                o.type = materialIn.type;
                if (materialIn.appInfo != null) {
                    if (o.appInfo == null) {
                        o.appInfo = new AdAction();
                        o.appInfo.packageName = materialIn.appInfo.packageName;
                        o.appInfo.name = materialIn.appInfo.name;
                        o.appInfo.privacyUrl = materialIn.appInfo.privacyUrl;
                        o.appInfo.version = materialIn.appInfo.version;
                        o.appInfo.developer = materialIn.appInfo.developer;
                        o.appInfo.permissionUrl = materialIn.appInfo.permissionUrl;
                        if (materialIn.appInfo.description != null) {
                            o.appInfo.description = new AdAction.AppInfoDesc();
                            o.appInfo.description.url = materialIn.appInfo.description.url;
                            o.appInfo.description.text = materialIn.appInfo.description.text;
                        }
                        if (materialIn.appInfo.button != null) {
                            o.appInfo.button = new AdAction.AppInfoButton();
                            o.appInfo.button.cmd = materialIn.appInfo.button.cmd;
                            o.appInfo.button.text = materialIn.appInfo.button.text;
                        }
                    }

                }
            }
            out.operate = o;

            if (materialIn != null) {
                out.apkName = materialIn.apkName;
                // out.operate is non-null here because materialIn is, and out.appInfo then points
                // to the same AdAction as out.operate.appInfo.
                if (out.appInfo == null && out.operate.appInfo != null) {
                    out.appInfo = out.operate.appInfo;
                }
            }
        }

        // monitorUrls is always a non-null array, empty when there are no detail materials; each
        // material adds one object, and because JSONObject.put drops a key whose value is null, a
        // missing click URL gives an object with only "show_url".
        out.monitorUrls = new JSONArray();

        if (detailOut.detailMaterials != null && detailOut.detailMaterials.size() > 0) {
            for (AdDetailMaterial pic : detailOut.detailMaterials) {
                String showUrl = pic.showUrl;
                String clickUrl = pic.clickUrl;
                JSONObject js = new JSONObject();
                try {
                    js.put("show_url", showUrl);
                    js.put("click_url", clickUrl);
                    out.monitorUrls.put(js);
                } catch (JSONException e) {
                    AdLog.log(e);
                }
            }
        }

        AdDetailSize sizeIn = detailOut.size;

        // The size type defaults to 0 when the detail has no size, and it also drives the video
        // branches of the style mapping below.
        int templateType = 0;
        if (sizeIn != null) {
            templateType = sizeIn.type;
        }

        // The action type is mapped to a style name; an empty or unknown type gives null, and both
        // small image types give "small".
        String styleTemp = actionOut.type;
        if (TextUtils.isEmpty(styleTemp)) {
            styleTemp = null;
        } else {
            switch (styleTemp) {
                case "ad_small_image": {
                    styleTemp = "small";
                    break;
                }
                case "ad_small_image_download": {
                    styleTemp = "small";
                    break;
                }
                case "ad_big_image": {
                    styleTemp = "large";
                    break;
                }
                case "banner": {
                    styleTemp = "banner";
                    break;
                }
                case "ad_big_image_download": {
                    styleTemp = "largeDownload";
                    break;
                }
                case "ad_three_image": {
                    styleTemp = "three";
                    break;
                }
                case "ad_three_image_download": {
                    styleTemp = "threeDownload";
                    break;
                }
                // Video styles depend on the size type: with "ad_video_check", type 2 gives
                // "largeVideoVertical" while 3, 0 or any other value gives "largeVideo"; the
                // download variant follows the same rule.
                case "ad_video_check": {
                    if (templateType == 3) {
                        styleTemp = "largeVideo";
                    } else if (templateType == 2) {
                        styleTemp = "largeVideoVertical";
                    } else {
                        styleTemp = "largeVideo";
                    }
                    break;
                }
                case "ad_video_download": {
                    if (templateType == 3) {
                        styleTemp = "largeVideoDownload";
                    } else if (templateType == 2) {
                        styleTemp = "largeVideoDownloadVertical";
                    } else {
                        styleTemp = "largeVideoDownload";
                    }
                    break;
                }
                default: {
                    styleTemp = null;
                }
            }
        }

        out.style = styleTemp;

        out.templateType = templateType;

        // The AdDetail gets its own operate, built from the same material as above plus desc and
        // with a second new AdAction, so out.appInfo and detail.app_info hold equal fields but are
        // different objects.
        AdDetail detailForWrap = new AdDetail();

        {

            AdDataMaterial materialIn = detailOut.material;
            AdDetail.Operate o = null;
            if (materialIn != null) {
                o = new AdDetail.Operate();
                o.type = materialIn.type;
                o.desc = materialIn.desc;
                if (materialIn.appInfo != null) {
                    if (o.app_info == null) {
                        o.app_info = new AdAction();
                        o.app_info.packageName = materialIn.appInfo.packageName;
                        o.app_info.name = materialIn.appInfo.name;
                        o.app_info.privacyUrl = materialIn.appInfo.privacyUrl;
                        o.app_info.version = materialIn.appInfo.version;
                        o.app_info.developer = materialIn.appInfo.developer;
                        o.app_info.permissionUrl = materialIn.appInfo.permissionUrl;
                        if (materialIn.appInfo.description != null) {
                            o.app_info.description = new AdAction.AppInfoDesc();
                            o.app_info.description.url = materialIn.appInfo.description.url;
                            o.app_info.description.text = materialIn.appInfo.description.text;
                        }
                        if (materialIn.appInfo.button != null) {
                            o.app_info.button = new AdAction.AppInfoButton();
                            o.app_info.button.cmd = materialIn.appInfo.button.cmd;
                            o.app_info.button.text = materialIn.appInfo.button.text;
                        }
                    }

                }
            }
            detailForWrap.operate = o;

            // jumpUrl is decoded only when a size is present; otherwise it is left unset.
            if (sizeIn != null)
                detailForWrap.jumpUrl = AdUtils.decodeUrl(sizeIn.jumpUrl);
        }

        {

            VideoSource videoSource = detailOut.video;
            if (videoSource != null) {
                detailForWrap.title = videoSource.title;
                detailForWrap.name = videoSource.name;
                detailForWrap.prefetchUpload = videoSource.prefetchUpload;
                detailForWrap.lpRealUrl = videoSource.lpRealUrl;
            }
        }

        {
            // extra to info
            AdDataExtra extraIn = detailOut.extra;
            // info, appExtra, extraItems and buttonCmd are all set only when the detail has extra,
            // so without it no button command is copied even if app info has one; button_type goes
            // through String.valueOf and so is never null.
            if (extraIn != null) {
                AdDetail.Info infoTemp = new AdDetail.Info();
                infoTemp.ori_url = extraIn.oriUrl;
                infoTemp.bid_id = extraIn.bidId;
                infoTemp.material_id = extraIn.materialId;
                infoTemp.pname = extraIn.pname;
                infoTemp.url_rank = extraIn.urlRank;
                infoTemp.apkName = extraIn.apkName;
                infoTemp.app_name = extraIn.appName;
                infoTemp.c_app_type = extraIn.cAppType;
                infoTemp.button_type = String.valueOf(extraIn.buttonType);
                infoTemp.gdt_landpage_url = extraIn.gdtLandpageUrl;
                infoTemp.gdt_landpage_webview_snapshot = extraIn.gdtLandpageWebviewSnapshot;
                infoTemp.buttonTitle = extraIn.buttonTitle;
                infoTemp.btn_link = extraIn.btnLink;
                infoTemp.imp_land_mon_url = extraIn.impLandMonUrl;
                detailForWrap.info = infoTemp;
                detailForWrap.appExtra = extraIn.appExtra;
                if (detailForWrap.operate != null && detailForWrap.operate.app_info != null
                        && detailForWrap.operate.app_info.button != null) {
                    detailForWrap.buttonCmd = detailForWrap.operate.app_info.button.cmd;
                }

                detailForWrap.extraItems = extraIn.extraItems;
            }
        }

        {
            // An Encourage is attached, built with its no-argument constructor, whenever video
            // extra is present.
            if (detailOut.videoExtra != null) {
                detailForWrap.encourage = new AdDetail.Encourage();
                AdDetail.Encourage encourage = detailForWrap.encourage;
                VideoExtra videoExtra = detailOut.videoExtra;
                int width = videoExtra.width;
                int height = videoExtra.height;
                float ratio = videoExtra.ratio;
            }
        }

        {
            // detail.app_info refers to the same AdAction as detail.operate.app_info.
            if (detailForWrap.operate != null && detailForWrap.operate.app_info != null) {
                detailForWrap.app_info = detailForWrap.operate.app_info;
            }
        }

        out.detail = detailForWrap;
        // The VideoSpec references the response's video, detail materials, size and video extra
        // objects directly rather than copying them.
        VideoSpec source = new VideoSpec();

        source.video = detailOut.video;
        source.detailMaterials = detailOut.detailMaterials;
        source.size = detailOut.size;
        source.videoExtra = detailOut.videoExtra;

        out.contentData = source;

        out.deeplinkCmd = actionOut.deeplinkCmd;
        // out.detail was just assigned, so the deeplink command lands on both the item and its
        // detail.
        if (out.detail != null) {
            out.detail.deeplink_cmd = actionOut.deeplinkCmd;
        }

        // Video fields are copied only when video is present; chargeUrl takes the same jumpUrl,
        // and images is replaced only when the video has images, otherwise the item keeps its
        // initial empty list.
        if (detailOut.video != null) {
            VideoSource video = detailOut.video;
            out.jumpUrl = video.jumpUrl;
            out.title = video.title;
            out.name = video.name;
            out.userImg = video.userImg;
            out.chargeUrl = video.jumpUrl;
            if (video.images != null && video.images.size() > 0) {
                out.images = new ArrayList<>();
                for (AdDataAttr img : video.images) {
                    out.images.add(img.url);
                }
            }
            out.prefetchUpload = video.prefetchUpload;
            out.lpRealUrl = video.lpRealUrl;
        }
        return out;
    }

    /**
     * Leaves every field null; fromResponse uses it and fills the fields itself.
     */
    public AdData() {
    }

}
