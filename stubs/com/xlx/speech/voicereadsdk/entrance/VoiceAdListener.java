// Stand-in for the xlx voice ad callbacks.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdListener {
    void onAdShow();

    void onAdClose();

    void onRewardVerify(String packageName, String sign, String tradeOrder);

    void onAdError(int errCode);
}
