// Stand-in for the xlx voice-read ad SDK: a load keeps the request and answers success; showing
// opens the plain ad (the text to read) full screen. A tap on the text stands for the user having
// read it aloud (the reward is verified with a new trade order); the close mark closes it.
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;

import com.xlx.speech.voicereadsdk.bean.AdSlot;

import java.util.UUID;

import stubs.ads.StandInAds;

public class SpeechVoiceSdk {

    private static final SpeechVoiceSdk INSTANCE = new SpeechVoiceSdk();

    private AdSlot loaded;

    public static SpeechVoiceSdk getAdManger() {
        return INSTANCE;
    }

    /**
     * Always succeeds before returning, without fetching; the xlx SDK requests the ad over the
     * network and can call onAdLoadError.
     */
    public void loadVoiceAd(Context context, AdSlot adSlot, VoiceAdLoadListener listener) {
        loaded = adSlot;
        listener.onAdLoadSuccess(adSlot.resourceId);
    }

    public void showVoiceAd(final Activity activity, final VoiceAdListener listener) {
        if (loaded == null) {
            listener.onAdError(-1);
            return;
        }
        String resourceId = loaded.resourceId;
        loaded = null;
        StandInAds.showFullScreen(activity, resourceId, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVerify(activity.getPackageName(), "", UUID.randomUUID().toString());
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }
}
