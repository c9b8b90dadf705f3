// Stand-in for the Pangle media view's video callbacks.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGVideoAdListener {
    void onVideoAdPlay();

    void onVideoAdPaused();

    void onVideoAdComplete();

    void onVideoError();
}
