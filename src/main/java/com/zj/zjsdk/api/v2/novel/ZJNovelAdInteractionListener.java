/*
 * Exposure and click callbacks for a novel ad.
 */
package com.zj.zjsdk.api.v2.novel;

public interface ZJNovelAdInteractionListener {
    void onNovelAdShow();

    void onNovelAdClick();
}
