// Stand-in for the Kuaishou SDK implementation's version info (type 1: the ad SDK).
package com.kwad.sdk;

public class KsAdSDKImpl {
    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    public int getSDKType() {
        return 1;
    }
}
