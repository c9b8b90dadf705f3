// Stand-in for the Pangle banner request.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    public final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
