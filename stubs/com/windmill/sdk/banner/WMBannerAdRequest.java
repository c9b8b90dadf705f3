// Stand-in for the WindMill banner request.
package com.windmill.sdk.banner;

import java.util.Map;

public class WMBannerAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;
    private boolean refreshRequest = true;

    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setRefreshRequest(boolean refresh) {
        this.refreshRequest = refresh;
    }

    public boolean isRefreshRequest() {
        return refreshRequest;
    }
}
