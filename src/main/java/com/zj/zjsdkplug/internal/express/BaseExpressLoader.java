/*
 * Base for express-ad loaders: it keeps the load listener, slot id, slot config, load start time
 * and bidding flag, and returns the loaded ads as the AdLoader result. BaseExpressAdItem gives
 * each ad an AdCallback reporter built from those loader fields plus a settable interaction
 * listener. Subclasses call its helpers to report show, click, close, render, errors and ECPM.
 * dispatchEvent, the AdControllerListener callback handed to that reporter, maps numeric event
 * codes to ZJNativeExpressAdInteractionListener calls. After destroy both references are null, so
 * every helper and every dispatch does nothing.
 */
package com.zj.zjsdkplug.internal.express;

import android.view.View;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdCallback;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.RequestLoader;

import java.util.List;

public abstract class BaseExpressLoader implements AdLoader<List<ZJNativeExpressAd>> {

    public RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener;
    public String slotId;
    public AdSlotConfig adConfig;
    public final long loadTime;
    public final boolean bidding;

    public BaseExpressLoader(RequestLoader.LoadListener<List<ZJNativeExpressAd>> listener, String slotId, AdSlotConfig adConfig, boolean bidding) {
        this.listener = listener;
        this.slotId = slotId;
        this.adConfig = adConfig;
        // The listener must be non-null here, since its start time is read in the constructor.
        this.loadTime = listener.getStartTime();
        this.bidding = bidding;
    }

    public abstract List<ZJNativeExpressAd> getAds();

    @Override
    public AdSlotConfig getConfig() {
        return adConfig;
    }

    @Override
    public List<ZJNativeExpressAd> getResult() {
        return getAds();
    }

    public static abstract class BaseExpressAdItem extends ZJNativeExpressAd implements AdCallback.AdControllerListener {

        public AdCallback reporter;
        public ZJNativeExpressAdInteractionListener interactionListener;

        public BaseExpressAdItem(BaseExpressLoader loader) {
            // Bidding loaders pass 4 and others 5; this item is passed as the controller listener
            // so reporter events reach dispatchEvent.
            this.reporter = new AdCallback(loader.loadTime, loader.bidding ? 4 : 5, loader.slotId, null, loader.adConfig, this, 0);
        }

        public final int getECPM() {
            // Negative ECPM values clamp to 0, and the result is 0 once the reporter is cleared.
            return reporter != null ? Math.max(0, reporter.ecpm) : 0;
        }

        /**
         * win and lose do nothing; bidding outcomes are reported by the loader subclass instead.
         */
        @Override
        public final void win(int min) {
        }

        @Override
        public final void lose(int main, String msg, String attr) {
        }

        @Override
        public void destroy() {
            // After this every helper below does nothing and dispatchEvent drops all events.
            reporter = null;
            interactionListener = null;
        }

        @Override
        public final void dispatchEvent(int event, Object args) {
            // Events are dropped while no interaction listener is set.
            if (interactionListener != null) {
                switch (event) {
                    case 2: // onAdShowError
                        int errorCode = 993001;
                        String errorMsg = "";
                        // If args is null or not a ZjAdError, the catch keeps 993001 and uses the
                        // exception's class name as the message.
                        try {
                            ZjAdError adError = (ZjAdError) args;
                            errorCode = adError.getErrorCode();
                            errorMsg = adError.getErrorMsg();
                        } catch (Throwable t) {
                            errorMsg = t.getClass().getSimpleName();
                        }
                        interactionListener.onNativeExpressAdShowError(errorCode, errorMsg);
                        // A show error and a close both end the item through destroy, so later
                        // events are dropped.
                        destroy();
                        break;
                    case 4: // onAdShow
                        interactionListener.onNativeExpressAdShow();
                        break;
                    case 5: // onAdClick
                        interactionListener.onNativeExpressAdClick();
                        break;
                    case 3: // onAdRenderSuccess
                        // Render success is forwarded only when a View is supplied.
                        if (args instanceof View) {
                            interactionListener.onNativeExpressAdRenderSuccess((View) args);
                        }
                        break;
                    case 9: // onAdClose
                        interactionListener.onNativeExpressAdClose();
                        destroy();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void setInteractionListener(ZJNativeExpressAdInteractionListener listener) {
            this.interactionListener = listener;
        }

        public final void reportError(int errorCode, String errorMsg) {
            if (reporter != null) {
                reporter.showError(errorCode, errorMsg);
            }
        }

        public final void notifyRendered(View view) {
            if (reporter != null) {
                reporter.rendered(view);
            }
        }

        /**
         * Goes straight to AdReporter with type 4 rather than through the reporter's own methods.
         */
        public final void notifyShowError(int errorCode, String errorMsg) {
            if (reporter != null) {
                AdReporter.report(reporter.config, 4, errorCode, errorMsg);
            }
        }

        public void onAdClose() {
            if (reporter != null) {
                reporter.close();
            }
        }

        public void onAdShow() {
            if (reporter != null) {
                reporter.show();
            }
        }

        public void onAdClick() {
            if (reporter != null) {
                reporter.click();
            }
        }

        /**
         * Only stores the value as the reporter's ECPM, which getECPM reads back.
         */
        public final void notifyEvent(int what) {
            if (reporter != null) {
                reporter.ecpm = what;
            }
        }
    }
}
