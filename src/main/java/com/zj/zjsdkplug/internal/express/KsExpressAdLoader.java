/*
 * Requests feed ads from KsAdSDK's load manager and wraps each returned KsFeedAd in a KsExpressAd
 * for the caller to render or show. loadAd builds a KsScene from the numeric slot id, the clamped
 * ad count and an optional width, with this loader as the FeedAdListener, so onFeedAdLoad or
 * onError reports the outcome to the LoadListener. Afterwards getBidPrice gives the highest eCPM
 * among the wrapped ads, and onBiddingResult passes either the win prices or one exposure-failure
 * reason to each of them. Each KsExpressAd sets sound and its interaction listener before it
 * fetches the SDK's feed view.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.LinkedList;
import java.util.List;

/** @noinspection unused*/
public class KsExpressAdLoader extends BaseExpressLoader
        implements AdCallback2, KsLoadManager.FeedAdListener {
    public static final String TAG = "--501";
    public final int adNum;
    public final List<ZJNativeExpressAd> ads;
    public final boolean soundEnabled;
    public final int width;

    public KsExpressAdLoader(LoadListener<List<ZJNativeExpressAd>> listener, String str, AdSlotConfig adSlotConfig, int adCount, int width, boolean soundEnabled, boolean isOutlined) {
        super(listener, str, adSlotConfig, isOutlined);
        this.ads = new LinkedList();
        // Keeps the requested count within 1 to 5: 0 becomes 1, 3 stays 3 and 8 becomes 5.
        this.adNum = Math.min(5, Math.max(1, adCount));
        // Negative widths become 0, which loadAd treats as no width, so the scene is built without
        // one.
        this.width = Math.max(0, width);
        this.soundEnabled = soundEnabled;
    }

    @Override
    public boolean isValid() {
        // Becomes true once at least one KsFeedAd has been wrapped in onFeedAdLoad.
        return this.ads != null && !this.ads.isEmpty();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return this.ads;
    }

    @Override
    public void loadAd() {
        // Without a listener nothing is requested, because every outcome is reported through it.
        if (this.listener != null) {
            KsLoadManager manager = KsAdSDK.getLoadManager();
            if (manager == null) {
                this.listener.onAdFailed(this, 992006, "渠道初始化未完成");
                return;
            }
            long adId;
            try {
                // The slot id must be numeric because KsScene takes a long id, so a non-numeric id
                // fails before any request is made.
                adId = Long.parseLong(this.adConfig.slotId);
            } catch (NumberFormatException e) {
                this.listener.onAdFailed(this, 992007, "渠道配置错误");
                return;
            }
            try {
                KsScene.Builder builder = new KsScene.Builder(adId).adNum(this.adNum);
                if (this.width > 0) {
                    try {
                        // The width is converted from dp to px with the app context; if that
                        // throws, the scene is still built without a width.
                        builder.width(DensityUtils.dp2px(SdkManager.getInstance().getContext(), width));
                    } catch (Throwable ignored) {
                    }
                }
                KsScene scene = builder.build();
                // This loader is the callback, so the result arrives in onFeedAdLoad or onError;
                // an exception while building or submitting the scene fails with the exception's
                // class name.
                manager.loadConfigFeedAd(scene, this);
            } catch (Throwable e4) {
                Logger.error(TAG, "loadConfigFeedAd error", e4);
                this.listener.onAdFailed(this, 992002, TAG + "_" + e4.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onError(int i, String str) {
        if (this.listener != null) {
            this.listener.onAdFailed(this, i, str);
            // The error goes both to the listener and to AdReporter, with the SDK's code and
            // message.
            AdReporter.report(this.adConfig, 4, i, str);
        }
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        if (this.listener != null) {
            if (list != null && !list.isEmpty()) {
                for (KsFeedAd item : list) {
                    try {
                        // An ad that throws while being wrapped is logged and skipped, so the
                        // remaining ads are still delivered.
                        this.ads.add(new KsExpressAd(this, item));
                    } catch (Throwable th) {
                        Logger.error(TAG, "unknown error", th);
                    }
                }
                if (this.ads != null && !this.ads.isEmpty()) {
                    this.listener.onAdLoaded(this);
                    return;
                }
            }
            // Reached both for a null or empty list and when every item failed to wrap.
            this.listener.onAdFailed(this, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (this.ads != null && !this.ads.isEmpty()) {
            try {
                if (win) {
                    for (ZJNativeExpressAd zjAd : this.ads) {
                        if (zjAd instanceof KsExpressAd) {
                            // On a win, each wrapped ad receives firstPrice and secondPrice, in
                            // that order, through applyBidEcpm.
                            KsExpressAd.updateBidEcpm((KsExpressAd) zjAd, firstPrice, secondPrice);
                        }
                    }
                    return;
                }
                // On a loss, one exposure-failed reason is built from state, winnerPlatform and
                // firstPrice, and it is sent to every wrapped ad.
                Pair<Integer, AdExposureFailedReason> pair = BiddingReporter.buildExposureFailed(state, winnerPlatform, firstPrice);
                for (ZJNativeExpressAd zjAd : this.ads) {
                    if (zjAd instanceof KsExpressAd) {
                        KsExpressAd.reportExposureFailed((KsExpressAd) zjAd, pair);
                    }
                }
            } catch (Throwable th) {
                Logger.warn(TAG, "setBidEcpm error", th);
            }
        }
    }

    @Override
    public int getBidPrice() {
        int i = 0;
        if (!isValid()) {
            return 0;
        }
        // Keeps the highest eCPM among the wrapped ads and counts non-KsExpressAd entries as 0;
        // for eCPMs 30, 50 and 40 the result is 50. Because i starts at 0, negative values never
        // bring the result below 0.
        for (ZJNativeExpressAd zjAd : this.ads) {
            int ecpm = 0;
            if (zjAd instanceof KsExpressAd) {
                ecpm = KsExpressAd.getEcpm((KsExpressAd) zjAd);
            }
            if (ecpm <= i) {
                ecpm = i;
            }
            i = ecpm;
        }
        return i;
    }

    /**
     * Wraps one KsFeedAd. The reference is cleared when building the view fails, and after that
     * render and showAd only report the expired-ad error.
     */
    public static final class KsExpressAd extends BaseExpressAdItem implements KsFeedAd.AdInteractionListener {
        public KsFeedAd ksFeedAd;
        public final boolean soundEnabled;

        public KsExpressAd(KsExpressAdLoader loader, KsFeedAd feedAd) {
            super(loader);
            this.soundEnabled = loader.soundEnabled;
            this.ksFeedAd = feedAd;
            // In bidding slots, the ad's eCPM is passed to notifyEvent as soon as the ad is
            // wrapped.
            if (loader.adConfig.params.isBidding()) {
                notifyEvent(queryEcpm());
            }
        }

        public static int getEcpm(KsExpressAd item) {
            return item.queryEcpm();
        }

        public static void updateBidEcpm(KsExpressAd item, int winPrice, int adnId) {
            item.applyBidEcpm(winPrice, adnId);
        }

        public static void reportExposureFailed(KsExpressAd item, Pair pair) {
            item.sendExposureFailure(pair);
        }

        private int queryEcpm() {
            if (this.ksFeedAd != null) {
                // Returns 0 once the feed ad has been cleared.
                return this.ksFeedAd.getECPM();
            }
            return 0;
        }

        @Override
        public void render(@NonNull Activity activity) {
            if (this.ksFeedAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                // Sound and the interaction listener are set before the view is requested, so they
                // apply to the view that is returned.
                configureAd();
                notifyRendered(this.ksFeedAd.getFeedView(activity));
            } catch (Throwable e) {
                Logger.error(e);
                reportError(993006, e.getClass().getSimpleName());
                // Dropping the feed ad makes later render or showAd calls take the null branch
                // instead of asking again for a view that already failed.
                clearFeedAd();
            }
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (this.ksFeedAd == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                configureAd();
                // Without layout params, the view fills the container's width and wraps its
                // content height.
                container.addView(this.ksFeedAd.getFeedView(activity), layoutParams == null ? new ViewGroup.LayoutParams(-1, -2) : layoutParams);
            } catch (Throwable e) {
                Logger.error(e);
                reportError(993006, e.getClass().getSimpleName());
                clearFeedAd();
            }
        }

        private void configureAd() {
            this.ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(this.soundEnabled).build());
            this.ksFeedAd.setAdInteractionListener(this);
        }

        private void clearFeedAd() {
            this.ksFeedAd = null;
        }

        @Override
        public void onAdClicked() {
            // Clicks are forwarded as onAdClick and a dislike as onAdClose; the two download-tips
            // callbacks below do nothing.
            onAdClick();
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
        }

        @Override
        public void onDislikeClicked() {
            onAdClose();
        }

        @Override
        public void onDownloadTipsDialogDismiss() {
        }

        @Override
        public void onDownloadTipsDialogShow() {
        }

        private void sendExposureFailure(Pair<Integer, AdExposureFailedReason> pair) {
            if (this.ksFeedAd != null) {
                // Does nothing if the feed ad has already been cleared.
                this.ksFeedAd.reportAdExposureFailed(pair.first.intValue(), pair.second);
            }
        }

        private void applyBidEcpm(int winPrice, int adnId) {
            if (this.ksFeedAd != null) {
                // Both values are widened to long to match setBidEcpm(long, long).
                long price = winPrice;
                long adn = adnId;
                try {
                    this.ksFeedAd.setBidEcpm(price, adn);
                } catch (Throwable th) {
                    // older SDK versions only expose setBidEcpm(int)
                    try {
                        // The reflective fallback looks up a setBidEcpm that takes an int and
                        // passes it the second argument; if that also fails, the bid update is
                        // skipped without logging.
                        this.ksFeedAd.getClass()
                                .getDeclaredMethod("setBidEcpm", Integer.TYPE)
                                .invoke(this.ksFeedAd, adnId);
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }
}
