// Stand-in for the Pangle SDK entry (version).
package com.bytedance.sdk.openadsdk.api.init;

public class PAGSdk {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
