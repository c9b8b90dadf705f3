// Stand-in for the Qumeng ad SDK entry.
package com.qumeng.advlib.api;

import com.qumeng.advlib.core.IMultiAdRequest;

public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed, unlike the real SDK's reported version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public IMultiAdRequest createAdRequest() {
        return new IMultiAdRequest();
    }
}
