/*
 * Playback callbacks per episode; an error carries the episode and two int codes, what and extra.
 */
package com.zj.zjsdk.api.v2.tube;

public interface ZJTubeAdVideoListener {
    void onVideoPlayStart(ZJTubeAdItem item);

    void onVideoPlayResume(ZJTubeAdItem item);

    void onVideoPlayPaused(ZJTubeAdItem item);

    void onVideoPlayCompleted(ZJTubeAdItem item);

    void onVideoPlayError(ZJTubeAdItem item, int what, int extra);
}
