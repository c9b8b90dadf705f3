/*
 * Load callback for content ads; Api only ever reports failures to it.
 */
package com.zj.zjsdk.api.v2.contentad;

public interface ZJContentAdLoadListener {
    void onError(int code, String msg);
}
