// Stand-in for the Yeahka SDK entry: keeps the app id it was started with.
package com.yeahka.ykads.core.service;

public class YkAdManager {
    private static volatile String appId;

    public static void initAd(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
