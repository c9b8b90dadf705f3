// Stand-in for the WindMill SDK entry: keeps the settings it is given and whether it started.
package com.windmill.sdk;

import android.content.Context;

public class WindMillAd {

    private static final WindMillAd SHARED = new WindMillAd();

    private String appId;
    private boolean adult = true;
    private boolean personalized = true;
    private boolean debug;
    private WindMillConsentStatus consentStatus = WindMillConsentStatus.UNKNOWN;
    private WindMillUserAgeStatus ageStatus = WindMillUserAgeStatus.WindAgeRestrictedStatusUnknown;
    private WMAdConfig config;

    public static WindMillAd sharedAds() {
        return SHARED;
    }

    /**
     * Fixed, unlike the real SDK's reported version.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void setUserGDPRConsentStatus(WindMillConsentStatus status) {
        this.consentStatus = status;
    }

    public void setIsAgeRestrictedUser(WindMillUserAgeStatus status) {
        this.ageStatus = status;
    }

    public boolean startWithAppId(Context context, String appId, WMAdConfig config) {
        this.config = config;
        return startWithAppId(context, appId);
    }

    /**
     * Only stores the app id and returns true, where the real SDK starts itself here.
     */
    public boolean startWithAppId(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    public String getAppId() {
        return appId;
    }
}
