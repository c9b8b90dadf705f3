/*
 * Loads a voice-read rewarded ad through SpeechVoiceSdk and reports the outcome to the shared
 * LoadListener. The loader keeps no ad object, only a loaded flag set by onAdLoadSuccess.
 * createRewardedAd moves that flag into a VoiceRewardedAd, which asks the SDK's ad manager to show
 * the ad and maps its events onto AdCallbacks events.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;

public class VoiceRewardLoader extends AdAdapter implements VoiceAdLoadListener {

    public static final String AD_TAG = "--218";

    public VoiceRewardLoader(LoadListener<ZJRewardedAd> listener, String adType,
                             AdSlotConfig slotConfig, AdRequestParams adRequestParams) {
        super(listener, adType, slotConfig, adRequestParams);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    /**
     * Has no ad object of its own. Its validity comes from the ready flag taken from the loader,
     * which show clears and a verified reward overrides.
     */
    public static class VoiceRewardedAd extends AdCallbacks implements VoiceAdListener {

        public boolean ready;
        public boolean rewarded;

        public VoiceRewardedAd(VoiceRewardLoader loader) {
            super(loader);
            // The flag is moved rather than copied, so the loader reports not ready until another
            // load succeeds.
            this.ready = loader.loaded;
            loader.loaded = false;
            rewarded = false;
        }

        @Override
        public boolean isValid() {
            // Valid only before show and before any reward, i.e. ready true and rewarded false.
            return ready && !rewarded;
        }

        @Override
        public void show(@NonNull Activity activity) {
            try {
                SpeechVoiceSdk.getAdManger().showVoiceAd(activity, this);
            } catch (Throwable e) {
                onShowError(993002,
                        ErrorFormatter.format(AD_TAG, "showVoiceAd error", e, "--218_"));
            }
            // Cleared after any show attempt, including one that threw, so isValid is false
            // afterwards.
            ready = false;
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
        }

        @Override
        public void onRewardVerify(String packageName, String sign, String tradeOrder) {
            // Guards against repeated verifications, so onReward fires at most once per wrapper.
            if (!rewarded) {
                rewarded = true;
                onReward();
            }
        }

        @Override
        public void onAdError(int errCode) {
            // 激励广告加载错误，上报具体错误码
            recordFailure(errCode, "onAdError");

            // The recorded failure keeps the SDK's code, while the show error uses 993006 with
            // that code appended to its text.
            onShowError(993006, "加载错误" + errCode);
        }
    }

    /**
     * Set only in onAdLoadSuccess while a listener exists, and reset when a VoiceRewardedAd takes
     * it.
     */
    public boolean loaded;

    @Override
    public ZJRewardedAd createRewardedAd() {
        return new VoiceRewardedAd(this);
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            Context context = SdkManager.getInstance().getContext();

            if (context != null) {
                try {
                    AdSlot.Builder adSlotBuilder = new AdSlot
                            .Builder()
                            .setUserId(requestParams.userId)
                            .setResourceId(slotConfig.slotId);

                    // The media extra is set only when extras are enabled and extraLevel is above
                    // 1.
                    if (requestParams.extraEnabled && requestParams.extraLevel > 1) {
                        adSlotBuilder.setMediaExtra(requestParams.extraData);
                    }

                    // A null or throwing ad manager lands in the catch and fails with 992002, e.g.
                    // "--218_NullPointerException".
                    SpeechVoiceSdk.getAdManger().loadVoiceAd(context, adSlotBuilder.build(), this);
                } catch (Throwable e) {
                    Logger.error(AD_TAG, "loadVoiceAd error", e);
                    listener.onAdFailed(this, 992002, "--218_".concat(e.getClass().getSimpleName()));
                }
            } else {
                listener.onAdFailed(this, 992012,
                        "Activity\u4e3a\u7a7a\u6216Finished");
            }
        }
    }

    @Override
    public void onAdLoadSuccess(String id) {
        // Unlike the error path, the listener is kept, so each success reported while it is set
        // calls onAdLoaded again.
        if (listener != null) {
            loaded = true;
            listener.onAdLoaded(this);
        }
    }

    /**
     * Only the first failure is forwarded and reported; clearing the listener drops later load
     * events.
     */
    public void onAdLoadError(int errCode, String message) {
        if (listener != null) {
            listener.onAdFailed(this, errCode, message);
            AdReporter.report(slotConfig, 4, errCode, message);
            listener = null;
        }
    }
}
