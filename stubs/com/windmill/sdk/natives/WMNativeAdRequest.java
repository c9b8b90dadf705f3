// Stand-in for the WindMill native request.
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {
    public final String placementId;
    public final String userId;
    public final int adCount;
    public final Map<String, Object> options;

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.adCount = adCount;
        this.options = options;
    }
}
