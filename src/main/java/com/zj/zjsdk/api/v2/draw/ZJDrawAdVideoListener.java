/*
 * Playback events of a draw ad's video, ending in completion or an error.
 */
package com.zj.zjsdk.api.v2.draw;

public interface ZJDrawAdVideoListener {

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError(int code, String msg);
}
