/*
 * Loads a native ad through the Octopus SDK on the UI thread of a caller-supplied Activity and
 * exposes each response as an OctopusExpressAd. loadAd creates a NativeAd with this loader as its
 * NativeAdListener, so onAdLoaded and onAdFailed report to the LoadListener. The NativeAd stays on
 * the loader for getBidPrice and for the win or loss notices, and each wrapped ad holds that same
 * NativeAd plus its own NativeAdResponse. Wrapped ads can only be shown with showAd, which binds
 * the response to a container.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.Octopus;
import com.octopus.ad.internal.nativead.NativeAdEventListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.bidding.BiddingReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/** @noinspection unused*/
public class OctopusExpressAdLoader extends BaseExpressLoader
        implements AdCallback2, NativeAdListener {
    public static final String TAG = "--508";
    public final List<ZJNativeExpressAd> ads;
    public NativeAd nativeAd;
    /**
     * Held softly so the loader does not keep the Activity alive; loadAd clears it after its
     * single attempt.
     */
    public SoftReference<Activity> activityRef;

    public OctopusExpressAdLoader(SoftReference<Activity> activity, LoadListener<List<ZJNativeExpressAd>> listener, String uuid, AdSlotConfig adConfig, boolean isOutlined) {
        super(listener, uuid, adConfig, isOutlined);
        this.activityRef = activity;
        this.ads = new ArrayList();
    }

    @Override
    public boolean isValid() {
        return this.ads != null && !this.ads.isEmpty();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return this.ads;
    }

    @Override
    public void loadAd() {
        if (this.listener != null) {
            // A missing reference and a collected or finishing Activity both fail with the same
            // code, before any SDK call is made.
            if (this.activityRef == null) {
                this.listener.onAdFailed(this, 992012, "Activity为空或Finished");
                return;
            }
            Activity activity = (Activity) this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                this.listener.onAdFailed(this, 992012, "Activity为空或Finished");
                return;
            }
            // SDK setup and loading run on the Activity's UI thread, so the outcome reaches the
            // listener asynchronously, even on the exception path.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Direct download is turned on exactly when the slot does not ask for
                        // download confirmation; failures of this setting and of the timeout are
                        // ignored so loading continues.
                        Octopus.setIsDownloadDirect(!OctopusExpressAdLoader.this.adConfig.params.needDownloadConfirm());
                    } catch (Throwable ignored) {
                    }
                    try {
                        Octopus.setTimeout(3500);
                    } catch (Throwable ignored) {
                    }
                    try {
                        // The NativeAd is kept on the loader because the wrapped ad shares it and
                        // getBidPrice and onBiddingResult read it.
                        OctopusExpressAdLoader.this.nativeAd = new NativeAd(activity, OctopusExpressAdLoader.this.adConfig.slotId, OctopusExpressAdLoader.this);
                        OctopusExpressAdLoader.this.nativeAd.openAdInNativeBrowser(true);
                        OctopusExpressAdLoader.this.nativeAd.loadAd();
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadAd error", e);
                        // Reports the exception's class name; the listener is non-null here
                        // because loadAd checked it before posting the task.
                        OctopusExpressAdLoader.this.listener.onAdFailed(OctopusExpressAdLoader.this, 992002, "--508_" + e.getClass().getSimpleName());
                    }
                    // Cleared after each attempt, so a second loadAd call fails with the Activity
                    // error instead of loading again.
                    OctopusExpressAdLoader.this.activityRef = null;
                }
            });
        }
    }

    public void onAdFailed(int i) {
        if (this.listener != null) {
            this.listener.onAdFailed(this, i, "onADFailed");
            // The failure goes both to the listener and to AdReporter, with the SDK's code.
            AdReporter.report(this.adConfig, 4, i, "onADFailed");
        }
    }

    public void onAdLoaded(NativeAdResponse nativeAdResponse) {
        if (this.listener != null) {
            try {
                // Each callback adds one wrapped ad and notifies the listener again; if wrapping
                // throws, the listener receives the empty-result failure instead.
                this.ads.add(new OctopusExpressAd(this, nativeAdResponse));
                this.listener.onAdLoaded(this);
            } catch (Throwable th) {
                Logger.error(TAG, th);
                this.listener.onAdFailed(this, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform, int otherPlatform, int firstBidding, int secondBidding, int state) {
        if (this.nativeAd != null) {
            try {
                if (win) {
                    // A win sends secondPrice in the win notice, while a loss sends firstPrice
                    // with the mapped strings.
                    this.nativeAd.sendWinNotice(secondPrice);
                    return;
                }
                // For a loss, state and winnerPlatform are mapped to the two strings the loss
                // notice needs.
                Pair<String, String> pair = BiddingReporter.mapAdnSource(state, winnerPlatform);
                this.nativeAd.sendLossNotice(firstPrice, (String) pair.first, (String) pair.second);
            } catch (Throwable th) {
                Logger.error(TAG, "sendWinNotice error", th);
            }
        }
    }

    @Override
    public int getBidPrice() {
        // The bid price is the NativeAd's price, or 0 before loadAd has created it.
        return this.nativeAd != null ? this.nativeAd.getPrice() : 0;
    }

    /**
     * Wraps one NativeAdResponse and shares the loader's NativeAd; destroy drops both references.
     */
    public static final class OctopusExpressAd extends BaseExpressAdItem implements NativeAdEventListener {
        public NativeAd nativeAd;
        public NativeAdResponse nativeAdResponse;

        public OctopusExpressAd(OctopusExpressAdLoader octopusExpressAdLoader, NativeAdResponse nativeAdResponse) {
            super(octopusExpressAdLoader);
            this.nativeAd = octopusExpressAdLoader.nativeAd;
            this.nativeAdResponse = nativeAdResponse;
            if (octopusExpressAdLoader.adConfig.params.isBidding()) {
                // In bidding slots, the loader's current price is passed to notifyEvent when the
                // ad is wrapped.
                notifyEvent(octopusExpressAdLoader.getBidPrice());
            }
        }

        private void release() {
            if (this.nativeAd != null) {
                try {
                    // Destroy errors on the NativeAd are logged and those on the response are
                    // ignored; both fields are nulled either way, so repeated calls do nothing.
                    this.nativeAd.destroy();
                } catch (Throwable th) {
                    Logger.error(th);
                }
                this.nativeAd = null;
            }
            if (this.nativeAdResponse != null) {
                try {
                    this.nativeAdResponse.destroy();
                } catch (Throwable th2) {
                }
                this.nativeAdResponse = null;
            }
        }

        @Override
        public void destroy() {
            release();
            // Also drops the reporter and interactionListener references inherited from the base
            // item.
            this.reporter = null;
            this.interactionListener = null;
        }

        public void render(@NonNull Activity activity) {
            // Always reports the unsupported-method error; this ad can only be displayed through
            // showAd.
            reportError(993011, "不支持render方法，请调用用showNativeExpressAd方法展示");
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (this.nativeAdResponse == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }
            try {
                // The response binds its view into the container and reports exposure, clicks,
                // close and render failure back to this object.
                this.nativeAdResponse.bindView(container, this);
            } catch (Throwable th) {
                reportError(993002, "--508_" + th.getClass().getSimpleName());
            }
        }

        @Override
        public void onADExposed() {
            // Exposure is forwarded to the base onAdShow, and click and close go to the base
            // handlers.
            onAdShow();
        }

        @Override
        public void onAdClick() {
            super.onAdClick();
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
        }

        @Override
        public void onAdRenderFailed(int i) {
            // Render failures are reported with the SDK's numeric code turned into the message
            // text.
            reportError(993006, String.valueOf(i));
        }
    }
}
