/*
 * Plain data filled by the parser. The ratios default to 0 here, unlike the 100 that
 * AdConfigProvider's fallback sets for an unlisted platform.
 */
package com.zj.zjsdkplug.internal.appconfig;

/**
 * Server config of the app on one ad platform (an entry of "app_list"), as
 * AdConfigParser.parseAppConfig reads it.
 */
public class AppConfig {
    public String appId;
    public int platform;
    public String appKey;
    public String wxAppId;
    /**
     * Only 1 lets AdConfigProvider.apply start this platform's SDK.
     */
    public int canInit;
    public int canReadOaid;
    public int isDisconnect;
    public int isSkipPosConfReq;
    public String domainListReward;
    public String domainListZjReport;
    public String domainListDsp;
    public boolean isMediation;
    public String appSecret;
    public boolean shakeable;
    public boolean disPkgRc;
    public int ecpmRatio;
    public int hbRatio;
}
