// Stand-in for the xlx voice ad load callbacks.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    void onAdLoadSuccess(String id);

    void onAdLoadError(int errCode, String message);
}
