/*
 * Load outcome for Yw offers: a list of ads or an error.
 */
package com.zj.zjsdk.api.v2.yw;

import java.util.List;

public interface ZJYWAdLoadListener {
    /**
     * The offers of the page asked for; empty when the Yw page itself was opened (page 0).
     */
    void onAdLoaded(List<ZJYWAd> ads);

    void onError(int code, String msg);
}
