/*
 * Callbacks for a short-drama page: the app can supply its own unlock dialog and the rewarded
 * placement, and hears whether the unlock worked.
 */
package com.zj.zjsdk.api.v2.tube;

import android.app.Activity;

public interface ZJTubeAdInteractionListener {
    /**
     * The app shows its own unlock dialog and answers through the callback.
     */
    void showCustomUnlockDialog(Activity activity, ZJTubeAdItem item, ZJTubeAdUnlockCallback callback);

    /**
     * The rewarded placement that unlocks the episode.
     */
    String getUnlockAdPosId(ZJTubeAdItem item);

    void onUnlockSuccess();

    void onUnlockError(int code, String msg);
}
