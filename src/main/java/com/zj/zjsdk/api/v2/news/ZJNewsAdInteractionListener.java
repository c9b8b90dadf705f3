/*
 * Exposure and show-failure callbacks for a news ad.
 */
package com.zj.zjsdk.api.v2.news;

public interface ZJNewsAdInteractionListener {
    void onNewsAdShow();

    void onNewsAdShowError(int code, String msg);
}
