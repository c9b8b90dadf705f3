/*
 * Playback callbacks for a native ad's video; an error carries a code, a message and extra text.
 */
package com.zj.zjsdk.api.v2.nativead;

public interface ZJNativeAdVideoListener {

    void onVideoReady();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(int code, String msg, String extra);
}
