/*
 * Picks the rewarded loader class for a tier by its platform number. Platforms 10 and 14 have two
 * loaders each, chosen by the fullScreen flag given at construction. Platform 8 chooses by
 * SdkVersionDetector.isUseIBookStar. Every loader gets the same listener, placement id, tier
 * config and request params; only the platform 23 loader also gets the activity. A platform not
 * listed yields null, so the caller must handle a tier that has no loader.
 */
package com.zj.zjsdkplug.internal.rewarded;

import android.app.Activity;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.sdkversion.SdkVersionDetector;

import java.lang.ref.SoftReference;

/**
 * 按渠道（platform）创建激励视频广告的加载器；全屏视频广告位（adType 3）用插屏 / 全屏形式。
 */
public class RewardedLoaderFactory implements AdLoaderFactory<ZJRewardedAd> {

    /**
     * Held softly so the factory does not keep the activity alive; the platform 23 loader receives
     * the reference itself and may find it cleared.
     */
    private final SoftReference<Activity> activityRef;
    private final String posId;
    private final AdRequestParams requestParams;
    /**
     * true selects the first branch of the choice for platforms 10 and 14, false the second; other
     * platforms ignore it.
     */
    private final boolean fullScreen;

    public RewardedLoaderFactory(Activity activity, String posId, AdRequestParams requestParams, boolean fullScreen) {
        this.activityRef = new SoftReference<>(activity);
        this.posId = posId;
        this.requestParams = requestParams;
        this.fullScreen = fullScreen;
    }

    @Override
    public AdLoader<ZJRewardedAd> create(AdSlotConfig config, RequestLoader.LoadListener<ZJRewardedAd> listener) {
        switch (config.platform) {
            case 7:
                return new VoiceRewardLoader(listener, posId, config, requestParams);
            case 8:
                // Checked on every create call, not once per factory, so a change in the detector
                // affects later tiers.
                return SdkVersionDetector.getInstance().isUseIBookStar()
                        ? new YmRewardedAdAdapter(listener, posId, config, requestParams)
                        : new HzcjRewardedAdAdapter(listener, posId, config, requestParams);
            case 10:
                return fullScreen
                        ? new DspRewardedAdAdapter(listener, posId, config, requestParams)
                        : new DspRewardVideoAdapter(listener, posId, config, requestParams);
            case 14:
                return fullScreen
                        ? new GoogleInterstitialRewardAdapter(listener, posId, config, requestParams)
                        : new GoogleRewardedInterstitialAdapter(listener, posId, config, requestParams);
            case 18:
                return new AggregateSearchAdAdapter(listener, posId, config, requestParams);
            case 19:
                return new SyzjIncentiveAdAdapter(listener, posId, config, requestParams);
            case 22:
                return new TanxRewardLoader(listener, posId, config, requestParams);
            case 23:
                return new TapRewardLoader(activityRef, listener, posId, config, requestParams);
            // null for every platform not listed above, e.g. 4.
            default:
                return null;
        }
    }
}
