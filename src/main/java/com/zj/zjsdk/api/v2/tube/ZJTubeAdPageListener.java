/*
 * Page callbacks for each episode: enter, resume, pause and leave.
 */
package com.zj.zjsdk.api.v2.tube;

public interface ZJTubeAdPageListener {
    void onPageEnter(ZJTubeAdItem item);

    void onPageResume(ZJTubeAdItem item);

    void onPagePause(ZJTubeAdItem item);

    void onPageLeave(ZJTubeAdItem item);
}
