/*
 * Load outcome for draw ads: an error or the list of ads.
 */
package com.zj.zjsdk.api.v2.draw;

import java.util.List;

public interface ZJDrawAdLoadListener {

    void onError(int code, String msg);

    void onDrawAdLoad(List<ZJDrawAd> ads);
}
