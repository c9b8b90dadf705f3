// Stand-in for the Ym ad SDK's config as bundled under com.valderia (the Hzcj copy): its version.
package com.valderia.views;

public class YmConfig {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
