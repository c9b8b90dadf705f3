// Stand-in for the Pangle native load callbacks (the ad is handed over as a PAGNativeAd).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {
    void onAdLoaded(Object ad);

    void onError(int code, String message);
}
