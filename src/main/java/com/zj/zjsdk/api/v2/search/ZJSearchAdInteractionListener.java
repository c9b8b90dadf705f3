/*
 * Callbacks for a shown search ad: shown, finished, closed or failed to show.
 */
package com.zj.zjsdk.api.v2.search;

public interface ZJSearchAdInteractionListener {
    void onSearchAdShow();

    /**
     * The user did all the search steps the ad asks for.
     */
    void onSearchAdFinish();

    void onSearchAdClose();

    void onSearchAdShowError(int code, String msg);
}
