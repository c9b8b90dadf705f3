// Stand-in for the Octopus native interaction callbacks.
package com.octopus.ad.internal.nativead;

public interface NativeAdEventListener {
    void onADExposed();

    void onAdClick();

    void onAdClose();

    void onAdRenderFailed(int code);
}
