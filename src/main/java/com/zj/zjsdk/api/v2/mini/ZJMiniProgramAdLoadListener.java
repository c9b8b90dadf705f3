/*
 * Load callback for mini-program ads; Api only ever sends errors here.
 */
package com.zj.zjsdk.api.v2.mini;

public interface ZJMiniProgramAdLoadListener {
    void onError(int code, String msg);
}
