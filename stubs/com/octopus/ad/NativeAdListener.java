// Stand-in for the Octopus native load callbacks.
package com.octopus.ad;

public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}
