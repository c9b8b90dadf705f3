/*
 * A bean read by JsonParser; appInfo is parsed as an AdAction from the nested object, and absent
 * keys leave null.
 */
package ads.sdk.core.feed.remote.response;

import ads.sdk.core.lib.app.info.bean.AdAction;
import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The operate material of an ad: its type, description, promoted app and apk name.
 */
public class AdDataMaterial {
    @JsonField("type")
    public String type;
    @JsonField("desc")
    public String desc;
    @JsonField("app_info")
    public AdAction appInfo;
    @JsonField("apk_name")
    public String apkName;
}
