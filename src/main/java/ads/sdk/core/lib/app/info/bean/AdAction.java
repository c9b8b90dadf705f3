/*
 * A bean read by JsonParser, with AppInfoDesc and AppInfoButton parsed from their nested objects
 * by the same recursion.
 */
package ads.sdk.core.lib.app.info.bean;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * The app an ad promotes: its package, name, version, developer, privacy and permission pages,
 * description and button.
 */
public class AdAction {
    @JsonField("package_name")
    public String packageName;
    @JsonField("name")
    public String name;
    @JsonField("privacy_url")
    public String privacyUrl;
    @JsonField("version")
    public String version;
    /**
     * The Java name differs from the key; only the annotation value decides which key is read.
     */
    @JsonField("developer_name")
    public String developer;
    @JsonField("permission_url")
    public String permissionUrl;
    @JsonField("app_desc")
    public AppInfoDesc description;
    @JsonField("button")
    public AppInfoButton button;

    public static class AppInfoDesc {
        @JsonField("url")
        public String url;
        @JsonField("text")
        public String text;
    }

    /**
     * Also serves as the button of AdDetail.Operate.
     */
    public static class AppInfoButton {
        @JsonField("cmd")
        public String cmd;
        @JsonField("text")
        public String text;
    }
}
