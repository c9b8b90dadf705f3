/*
 * Converts server JSON into AdConfig, AppConfig and AdSlotConfig objects, and maps platform and
 * ad-type names or codes to ints. parseAdConfigList passes each array element to parseAdConfig.
 * That method reads the required id and type, then builds the hb slot list and the pd list, both
 * through parseTierConfig. A bad id or type drops the whole ad entry, while an error inside the hb
 * or pd section loses only that section. parseAppConfig also acts on the shared DomainSwitcher
 * instance while it parses.
 */
package com.zj.zjsdkplug.internal.E0;

import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.PdConfig;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.domain.DomainSwitcher;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, and every method is static and independent of call order.
 */
public class AdConfigParser {
    /**
     * Log tag for the debug and error lines written by parseAdConfig.
     */
    public static final String TAG = "CH";

    /**
     * 广告配置解析
     */
    public static AdConfig parseAdConfig(JSONObject json) throws JSONException {
        // Fields not reached because of an error keep whatever defaults AdConfig gives them.
        AdConfig config = new AdConfig();
        // Id and type are read outside the try blocks. A missing zj_adID or type, or a type
        // adTypeFromName rejects, throws JSONException to the caller, and parseAdConfigList then
        // skips the entry.
        config.adId = json.getString("zj_adID");
        config.adType = adTypeFromName(json.getString("type"));
        // Throwable is caught, so a failure here is only logged: flags set before it keep their
        // values and hbConfigs stays unassigned.
        try {
            // optInt gives 0 for a missing key and only exactly 1 counts as true. reward_ver
            // defaults to 1 and is_request_version to 2.
            config.isService = (json.optInt("is_service") == 1);
            config.rewardVersion = json.optInt("reward_ver", 1);
            config.isPdCache = (json.optInt("is_pd_cache", 0) == 1);
            config.requestVersion = json.optInt("is_request_version", 2);
            config.isVerifyParams = (json.optInt("is_verify_params", 0) == 1);

            List<AdSlotConfig> hb = new LinkedList<>();
            JSONArray t = json.optJSONArray("items_hb");
            // An absent or empty items_hb still leaves an empty list, not null, in hbConfigs.
            if (t != null && t.length() > 0) {
                for (int j = 0; j < t.length(); j++) {
                    // optJSONObject gives null for a non-object element and parseTierConfig
                    // returns null for null, so such elements are skipped: [{...}, 5] yields one
                    // slot.
                    AdSlotConfig slot = parseTierConfig(t.optJSONObject(j), true);
                    if (slot != null) hb.add(slot);
                }
            } else {
                Logger.debug(TAG, config.adId + ".hb is empty");
            }
            config.hbConfigs = hb;
        } catch (Throwable th2) {
            Logger.error(TAG, config.adId + " unknown hb error", th2);
        }

        // Independent of the hb block, so a failure here leaves hbConfigs as it is.
        try {
            JSONArray pdArray = json.optJSONArray("items_pd");
            List<PdConfig> pdList = new LinkedList<>();
            if (pdArray != null && pdArray.length() > 0) {
                for (int i = 0; i < pdArray.length(); i++) {
                    // Unlike the hb loop, getJSONObject throws on a non-object element. That ends
                    // the loop, and the catch leaves pdConfigs unassigned, so entries already
                    // parsed are lost.
                    JSONObject t = pdArray.getJSONObject(i);
                    PdConfig pd = new PdConfig();
                    // Without pd_price, optDouble returns NaN and price becomes Float.NaN.
                    // show_genre defaults to 1 and timeout to 0.
                    pd.price = (float) t.optDouble("pd_price");
                    pd.showGenre = t.optInt("show_genre", 1);
                    pd.timeout = t.optInt("timeout", 0);
                    // A missing tiers array throws here, with the same effect as a bad element.
                    JSONArray tierArray = t.getJSONArray("tiers");
                    List<AdSlotConfig> slotList = null;
                    if (tierArray.length() > 0) {
                        slotList = new LinkedList<>();
                        for (int j = 0; j < tierArray.length(); j++) {
                            AdSlotConfig slot = parseTierConfig(tierArray.optJSONObject(j), false);
                            if (slot != null) slotList.add(slot);
                        }
                    } else {
                        Logger.debug(TAG, config.adId + ".t[" + i + "].size <= 0");
                    }
                    // An entry is kept only if at least one tier parsed, so tiers [] or [null]
                    // drop it.
                    if (slotList != null && !slotList.isEmpty()) {
                        pd.tiers = slotList;
                        pdList.add(pd);
                    }
                }
            } else {
                Logger.debug(TAG, config.adId + ".pd is empty");
            }
            config.pdConfigs = pdList;
        } catch (Throwable th2) {
            Logger.error(TAG, config.adId + " unknown pd error", th2);
        }
        return config;
    }

    /**
     * Unlisted inputs, such as 17, negatives or anything above 25, return 0. For example, code 7
     * gives 18 and code 25 gives 35.
     */
    public static int platformFromCode(int code) {
        switch (code) {
            default:
                return 0;
            case 0:
                return 5;
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 6;
            case 5:
                return 9;
            case 6:
                return 10;
            case 7:
                return 18;
            case 8:
                return 22;
            case 9:
                return 15;
            case 10:
                return 3;
            case 11:
                return 16;
            case 12:
                return 21;
            case 13:
                return 19;
            case 14:
                return 23;
            case 15:
                return 24;
            case 16:
                return 25;
            case 18:
                return 27;
            case 19:
                return 28;
            case 20:
                return 29;
            case 21:
                return 30;
            case 22:
                return 31;
            case 23:
                return 32;
            case 24:
                return 33;
            case 25:
                return 35;
        }
    }

    /**
     * Unlisted inputs return 0, and case order does not matter: 14 gives 28, 17 gives 38, and 18
     * or -1 give 0.
     */
    public static int adTypeFromCode(int code) {
        switch (code) {
            default:
                return 0;
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 6;
            case 3:
                return 12;
            case 4:
                return 5;
            case 5:
                return 11;
            case 6:
                return 7;
            case 7:
                return 9;
            case 8:
                return 8;
            case 9:
                return 23;
            case 10:
                return 21;
            case 11:
                return 4;
            case 12:
                return 22;
            case 13:
                return 24;
            case 15:
                return 31;
            case 16:
                return 33;
            case 14:
                return 28;
            case 17:
                return 38;
        }
    }

    /**
     * key -> value(s)
     */
    public static int platformIdFromName(String name) {
        // Unknown names give -1, which is distinct from h5ad's 0. Several names share an id: zj,
        // dsp and ipd all give 10, and gdt and gdt2 both give 2.
        int id;
        // Matching ignores case, so "GDT2" gives 2. A null name throws NullPointerException, while
        // parseTierConfig passes "" for a missing platform and gets -1.
        switch (name.toLowerCase()) {
            case "zj":
            case "dsp":
            case "ipd":
                id = 10;
                break;
            case "tt":
                id = 3;
                break;
            case "gdt":
            case "gdt2":
                id = 2;
                break;
            case "ks":
                id = 1;
                break;
            case "bd":
                id = 4;
                break;
            case "jumeng":
                id = 18;
                break;
            case "h5ad":
                id = 0;
                break;
            case "beizi":
                id = 15;
                break;
            case "jlym":
                id = 8;
                break;
            case "news":
                id = 9;
                break;
            case "zj_task":
                id = 12;
                break;
            case "wind_mill":
                id = 16;
                break;
            case "octopus":
                id = 21;
                break;
            case "volice":
                id = 7;
                break;
            case "yw":
                id = 13;
                break;
            case "tapadn":
                id = 23;
                break;
            case "google":
                id = 14;
                break;
            case "qm":
                id = 24;
                break;
            case "tanx":
                id = 22;
                break;
            case "sig":
                id = 6;
                break;
            case "mtg":
                id = 5;
                break;
            case "mini":
                id = 11;
                break;
            case "jiaji":
                id = 19;
                break;
            case "yika":
                id = 25;
                break;
            case "pangle":
                id = 20;
                break;
            default:
                id = -1;
                break;
        }
        return id;
    }

    /**
     * key -> value(s)
     */
    public static int adTypeFromName(String name) throws JSONException {
        // Matching ignores case, so "RewardVideo" gives 1. Any name not listed, including an empty
        // one, reaches the exception below.
        if (StringUtils.isNotEmpty(name)) {
            switch (name.toLowerCase()) {
                case "bannerad":
                    return 4;
                case "nativead":
                    return 7;
                case "contentad":
                    return 8;
                case "news_ad":
                    return 10;
                case "voliceredad":
                    return 9;
                case "nativeexpress":
                    return 5;
                case "expressfullvideofeed":
                    return 6;
                case "fullscreenvideoad":
                    return 3;
                case "rewardvideo":
                    return 1;
                case "splashad":
                    return 0;
                case "interstitialad":
                    return 2;
                case "wechat_mini":
                    return 12;
                case "h5ad":
                    return 11;
                case "zjtaskad":
                    return 14;
                case "yuwanad":
                    return 13;
                case "search_ad":
                    return 16;
                case "novelad":
                    return 15;
                case "playlet":
                    return 17;
            }
        }
        // parseAdConfig does not catch this, so an unknown type drops the whole ad entry.
        throw new JSONException("parse type error");
    }

    /**
     * 应用配置解析
     */
    public static AppConfig parseAppConfig(JSONObject json) throws JSONException {
        AppConfig config = new AppConfig();
        // Only JSONException is caught, and getString throws for a missing appId or platform.
        // Without appId every field keeps its default; without platform only appId is set.
        try {
            config.appId = json.getString("appId");
            config.platform = platformIdFromName(json.getString("platform"));
            config.appKey = json.optString("appKey");
            config.wxAppId = json.optString("wx_app_id");
            config.canInit = json.optInt("can_init");
            config.canReadOaid = json.optInt("can_read_oaid");
            config.isDisconnect = json.optInt("is_disconnect");
            config.isSkipPosConfReq = json.optInt("is_skip_pos_conf_req");
            int isSwitchDomain = json.optInt("switch_main_domain");
            // Only the exact value 1 switches, and it acts on the shared DomainSwitcher instance
            // before the remaining fields are read.
            if (isSwitchDomain == 1) {
                DomainSwitcher.DomainConfigHolder.getInstance().switchMainDomain();
            }
            config.domainListReward = json.optString("domain_list_reward");
            config.domainListZjReport = json.optString("domain_list_zj_report");
            config.domainListDsp = json.optString("domain_list_dsp");
            config.isMediation = json.optInt("is_mediation") == 1;
            config.appSecret = json.optString("app_secret");
            // shakeable defaults to true when absent, and both ratios default to 100.
            config.shakeable = json.optInt("shakeable", 1) == 1;
            config.disPkgRc = json.optInt("dis_pkg_rc") == 1;
            config.ecpmRatio = json.optInt("ecpm_ratio", 100);
            config.hbRatio = json.optInt("hb_ratio", 100);
        } catch (JSONException ignore) {
        }
        return config;
    }

    /**
     * {@link AdConfig} 配置项解析(批量)
     */
    public static List<AdConfig> parseAdConfigList(JSONArray jsonArray) {
        // The returned list is never null. Elements whose parse throws JSONException are skipped
        // silently and the rest keep their order: three entries, one with an unknown type, give
        // two configs.
        List<AdConfig> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(parseAdConfig(jsonArray.getJSONObject(i)));
            } catch (JSONException ignore) {
            }
        }
        return list;
    }

    public static AdSlotConfig parseTierConfig(JSONObject json, boolean HB) {
        AdSlotConfig config;
        AdParams params;
        // A null object yields null, which both callers filter out.
        if (json != null) {
            config = new AdSlotConfig();
            // optString gives "" for a missing key, so a missing platform becomes -1. Counts and
            // pd_price default to 0.
            config.slotId = json.optString("adId");
            config.platform = platformIdFromName(json.optString("platform"));
            config.pdPrice = (float) json.optDouble("pd_price", 0.0D);
            config.startNum = json.optInt("start_num", 0);
            config.loadedNum = json.optInt("loaded_num", 0);
            config.exposedNum = json.optInt("exposed_num", 0);
            config.limitNum = json.optInt("limit_num", 0);
            JSONObject pJson = json.optJSONObject("params");
            // pJson is null when params is missing or not an object, and it is handed to AdParams
            // unchanged.
            params = new AdParams(pJson);
            config.params = params;
            // Only slots from items_hb get setHeaderBidding(true); pd tiers pass false and keep
            // AdSlotConfig's default.
            if (HB) {
                config.setHeaderBidding(true);
            }
        } else {
            config = null;
        }
        return config;
    }
}
