/*
 * Carries the single answer of the app's unlock dialog back to the tube page.
 */
package com.zj.zjsdk.api.v2.tube;

public interface ZJTubeAdUnlockCallback {
    /**
     * @param unlock true to unlock the episode with a reward ad, false when the user cancelled
     */
    void callback(boolean unlock);
}
