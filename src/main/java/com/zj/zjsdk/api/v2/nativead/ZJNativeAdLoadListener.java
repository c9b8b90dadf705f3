/*
 * Load outcome for native ads: an error or the list of ads.
 */
package com.zj.zjsdk.api.v2.nativead;

import java.util.List;

public interface ZJNativeAdLoadListener {

    void onError(int code, String msg);

    void onNativeAdLoaded(List<ZJNativeAd> ads);
}
