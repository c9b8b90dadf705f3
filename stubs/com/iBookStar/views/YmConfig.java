// Stand-in for the Ym SDK config: hands out the load manager; its version.
package com.iBookStar.views;

import com.iBookStar.YmLoadManager;

public class YmConfig {
    private static final YmLoadManager LOAD_MANAGER = new YmLoadManager();

    public static YmLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
