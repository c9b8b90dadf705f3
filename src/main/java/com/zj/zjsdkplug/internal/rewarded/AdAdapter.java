/*
 * Base of rewarded ad loaders: a subclass loads the ad, reports readiness through isReady and
 * hands it out through createRewardedAd, which isValid and getResult forward to. The object handed
 * out is an AdCallbacks. Its onAdShow, onAdClick, onAdClose, onReward and onShowError record
 * events through an AdCallback reporter. Its dispatchEvent turns event codes into calls on the
 * app's interaction and SSV listeners. After code 9 (close) the reporter is dropped, so later
 * events are no longer recorded and the eCPM reads 0.
 */
package com.zj.zjsdkplug.internal.rewarded;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdSSVListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.util.UUID;

/**
 * 激励视频加载器基类。加载成功后由 createRewardedAd 把广告交给一个 AdCallbacks，调用方拿到的就是它。
 */
public abstract class AdAdapter implements AdLoader<ZJRewardedAd> {

    /**
     * Public and not final, so it can be replaced later; startTime is taken from it only once, in
     * the constructor.
     */
    public RequestLoader.LoadListener<ZJRewardedAd> listener;
    public final String slotId;
    public final AdSlotConfig slotConfig;
    public final AdRequestParams requestParams;
    public final long startTime;

    public AdAdapter(RequestLoader.LoadListener<ZJRewardedAd> listener, String slotId, AdSlotConfig slotConfig,
                     AdRequestParams requestParams) {
        this.listener = listener;
        this.slotId = slotId;
        this.slotConfig = slotConfig;
        this.requestParams = requestParams;
        // listener must not be null here; the load is timed from the start time it carries, not
        // from when this loader was built.
        this.startTime = listener.getStartTime();
    }

    /**
     * 已加载且未交出
     */
    public abstract boolean isReady();

    /**
     * 把加载到的广告交给展示对象，之后本加载器不再持有它
     */
    public abstract ZJRewardedAd createRewardedAd();

    @Override
    public AdSlotConfig getConfig() {
        return slotConfig;
    }

    @Override
    public ZJRewardedAd getResult() {
        // Each call asks the subclass to hand over the ad again rather than returning a cached
        // one; isReady is meant to turn false once that has happened.
        return createRewardedAd();
    }

    @Override
    public boolean isValid() {
        return isReady();
    }

    /**
     * 展示对象：上报展示、点击、关闭、奖励和错误，并转给应用的监听。
     */
    public abstract static class AdCallbacks extends ZJRewardedAd implements AdCallback.AdControllerListener {

        public AdCallback reporter;
        public final AdRequestParams requestParams;
        public ZJRewardedAdInteractionListener interactionListener;
        public ZJRewardedAdSSVListener ssvListener;

        public AdCallbacks(AdAdapter adapter) {
            this.requestParams = adapter.requestParams;
            // A bidding loader's price is the won price; others report 0.
            int ecpm = adapter instanceof AdCallback2 && adapter.slotConfig.params.isBidding()
                    ? ((AdCallback2) adapter).getBidPrice() : 0;
            // The reporter is built with this object as its controller listener, together with the
            // adapter's start time, slot id, user id and tier config.
            this.reporter = new AdCallback(adapter.startTime, 1, adapter.slotId, adapter.requestParams.userId,
                    adapter.slotConfig, this, ecpm);
        }

        @Override
        public final int getECPM() {
            // Negative prices read as 0, and after close (reporter null) the value is 0: an ecpm
            // of -1 gives 0, 350 gives 350.
            return reporter != null ? Math.max(0, reporter.ecpm) : 0;
        }

        @Override
        public final void win(int price) {
        }

        @Override
        public final void lose(int price, String reason, String winner) {
        }

        @Override
        public void setSSVListener(ZJRewardedAdSSVListener ssvListener) {
            this.ssvListener = ssvListener;
        }

        @Override
        public void setAdInteractionListener(ZJRewardedAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        public void onAdShow() {
            // Like the other event methods below, this does nothing once reporter is null, i.e.
            // after close.
            if (reporter != null) {
                reporter.show();
            }
        }

        public void onAdClick() {
            if (reporter != null) {
                reporter.click();
            }
        }

        public void onAdClose() {
            if (reporter != null) {
                reporter.close();
            }
        }

        /**
         * 发放奖励，附一个新的交易号
         */
        public void onReward() {
            if (reporter != null) {
                // Each call makes a new random UUID, so two calls record two different trade ids.
                reporter.reward(UUID.randomUUID().toString());
            }
        }

        /**
         * 视频播放完成；公开接口没有对应的回调，奖励由 onReward 发放。
         */
        public void complete() {
        }

        public void onShowError(int code, String msg) {
            if (reporter != null) {
                reporter.showError(code, msg);
            }
        }

        /**
         * 只上报失败，不通知应用
         */
        public void recordFailure(int code, String msg) {
            if (reporter != null) {
                // Sent through AdReporter with the reporter's config rather than through
                // reporter.showError; after close nothing is sent.
                AdReporter.report(reporter.config, 4, code, msg);
            }
        }

        @Override
        public final void dispatchEvent(int event, Object args) {
            switch (event) {
                case 2:
                    // Fallback code used when args is not a usable ZjAdError. A failed cast, or a
                    // null args failing at getErrorCode, leaves msg as the exception's simple
                    // class name, e.g. "ClassCastException".
                    int code = 993001;
                    String msg;
                    try {
                        ZjAdError error = (ZjAdError) args;
                        code = error.getErrorCode();
                        msg = error.getErrorMsg();
                    } catch (Throwable e) {
                        msg = e.getClass().getSimpleName();
                    }
                    if (interactionListener != null) {
                        interactionListener.onRewardedAdShowError(code, msg);
                    }
                    break;
                case 4:
                    if (interactionListener != null) {
                        interactionListener.onRewardedAdShow();
                    }
                    break;
                case 5:
                    if (interactionListener != null) {
                        interactionListener.onRewardedAdClick();
                    }
                    break;
                case 6:
                    // A null args becomes the text "null"; the interaction listener and the SSV
                    // listener both get the same id.
                    String transId = String.valueOf(args);
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify(transId);
                    }
                    if (ssvListener != null) {
                        ssvListener.onRewardVerify(transId);
                    }
                    break;
                case 9:
                    if (interactionListener != null) {
                        interactionListener.onRewardedAdClose();
                    }
                    // Dropping the reporter ends recording: later show, click and reward calls do
                    // nothing and getECPM returns 0.
                    reporter = null;
                    break;
                // Any other event code is ignored.
                default:
                    break;
            }
        }
    }
}
