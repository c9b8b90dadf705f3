/*
 * Load outcome for template ads: an error or the list of ads.
 */
package com.zj.zjsdk.api.v2.express;

import java.util.List;

public interface ZJNativeExpressAdLoadListener {

    void onError(int code, String msg);

    void onNativeExpressAdLoad(List<ZJNativeExpressAd> ads);
}
