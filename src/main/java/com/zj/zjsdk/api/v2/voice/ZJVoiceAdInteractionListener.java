/*
 * Show and close callbacks for a voice ad.
 */
package com.zj.zjsdk.api.v2.voice;

public interface ZJVoiceAdInteractionListener {
    void onVoiceAdShow();

    void onVoiceAdClose();
}
