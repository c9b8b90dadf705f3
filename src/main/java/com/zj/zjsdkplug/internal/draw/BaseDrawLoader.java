/*
 * Base classes for draw ad loaders and for the ads they produce. The loader keeps the listener,
 * position id, slot config and a load start time read from the listener, and it returns getAds as
 * its load result. Each BaseDrawAd owns an AdCallback built from its loader's values. Its report
 * methods forward show, click, render and error events to that controller, and dispatchEvent turns
 * controller events into calls on the app's interaction listener. Once the controller or the
 * listener is cleared, the methods that depend on it do nothing.
 */
package com.zj.zjsdkplug.internal.draw;

import android.support.annotation.NonNull;
import android.view.View;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdInteractionListener;
import com.zj.zjsdk.api.v2.draw.ZJDrawAdVideoListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.util.List;

/**
 * Draw 广告加载器基类
 */
public abstract class BaseDrawLoader implements AdLoader<List<ZJDrawAd>> {

    public String posId;
    public LoadListener<List<ZJDrawAd>> callback;
    public AdSlotConfig config;
    /**
     * Read from the listener at construction, so the listener must be non-null. Every ad created
     * from this loader shares this start time.
     */
    public final long loadStartTime;

    public BaseDrawLoader(LoadListener<List<ZJDrawAd>> callback, String posId,
                          AdSlotConfig config) {
        this.callback = callback;
        this.posId = posId;
        this.config = config;
        this.loadStartTime = callback.getStartTime();
    }

    public abstract List<ZJDrawAd> getAds();

    @Override
    public AdSlotConfig getConfig() {
        return config;
    }

    /**
     * The load result is whatever the subclass holds in getAds at the moment of the call.
     */
    @Override
    public List<ZJDrawAd> getResult() {
        return getAds();
    }

    public static abstract class BaseDrawAd extends ZJDrawAd implements AdCallback.AdControllerListener {

        public AdCallback adController;

        public ZJDrawAdInteractionListener interactionListener;

        public ZJDrawAdVideoListener videoListener;

        public boolean volumeOn = true;

        public BaseDrawAd(BaseDrawLoader loader) {
            // The controller gets this ad as its listener, so its events come back through
            // dispatchEvent.
            this.adController = new AdCallback(loader.loadStartTime,
                    6, loader.posId, null,
                    loader.config, this, 0);
        }

        public final boolean needDownloadConfirm() {
            return adController != null && adController.config.params.needDownloadConfirm();
        }

        @Override
        public final void win(int ecpm) {
        }

        @Override
        public final void lose(int sld, String sldBidType, String cur) {
        }

        public final void reportError(int adx, String msg) {
            if (adController != null) {
                AdReporter.report(adController.config, 4, adx, msg);
            }
        }

        public final int getECPM() {
            // Negative prices are clamped to 0, and a cleared controller also gives 0.
            return adController != null ? Math.max(0, adController.ecpm) : 0;
        }

        @Override
        public final void dispatchEvent(int event, Object msg) {
            // Events are dropped until the app sets an interaction listener, and again after a
            // render failure has cleared it.
            if (interactionListener == null) {
                return;
            }
            switch (event) {
                case 2:
                    int code = 993001;
                    String msg_ = "";
                    // If msg is not a ZjAdError, the cast throws; the code stays 993001 and the
                    // message becomes the exception's class name. A null msg passes the cast but
                    // fails on getErrorCode, which gives 993001 and NullPointerException.
                    try {
                        ZjAdError error = (ZjAdError) msg;
                        code = error.getErrorCode();
                        msg_ = error.getErrorMsg();
                    } catch (Throwable throwable) {
                        msg_ = throwable.getClass().getSimpleName();
                    }
                    interactionListener.onDrawAdRenderFailed(code, msg_);
                    // After a render failure the controller and both listeners are cleared, so
                    // later reports and events for this ad do nothing.
                    reset();
                    break;
                case 3:
                    // Render success is forwarded only when the payload is a View.
                    if (msg instanceof View) {
                        interactionListener.onDrawAdRenderSuccess((View) msg);
                    }
                    break;
                case 4:
                    interactionListener.onDrawAdShow();
                    break;
                case 5:
                    interactionListener.onDrawAdClick();
                    break;
            }
        }

        private void reset() {
            adController = null;
            interactionListener = null;
            videoListener = null;
        }

        @Override
        public void isVolumeOn(boolean isVolumeOn) {
            this.volumeOn = isVolumeOn;
        }

        public final void reportFail(int code, String msg) {
            if (adController != null) {
                adController.showError(code, msg);
            }
        }

        public final void reportRender(View view) {
            if (adController != null) {
                adController.rendered(view);
            }
        }

        public void reportEvent(int event) {
            if (adController != null) {
                // The value is stored as the controller's ECPM, which getECPM later clamps and
                // returns.
                adController.ecpm = event;
            }
        }

        public void onAdShow() {
            if (adController != null) {
                adController.show();
            }
        }

        public void onAdClick() {
            if (adController != null) {
                adController.click();
            }
        }

        @Override
        public void setInteractionListener(@NonNull ZJDrawAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        @Override
        public void setVideoListener(@NonNull ZJDrawAdVideoListener videoListener) {
            this.videoListener = videoListener;
        }

    }
}
