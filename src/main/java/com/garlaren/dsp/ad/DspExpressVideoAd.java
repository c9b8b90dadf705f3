/*
 * Feed video ad whose card is built by render. The card is delivered through
 * onExpressVideoRenderSuccess, or render fails through onExpressVideoRenderFail. Later callbacks
 * report the show, clicks, playback errors and the download confirm dialog.
 */
package com.garlaren.dsp.ad;

import android.app.Activity;
import android.view.View;

public interface DspExpressVideoAd {
    /**
     * The view comes back through onExpressVideoRenderSuccess, so the listener is set first.
     */
    void render(Activity activity);

    void setInteractionListener(InteractionListener listener);

    /**
     * The ad's price; biddingSuccess passes the winning price that is sent with the show report.
     */
    int getEcpm();

    void biddingSuccess(int winPrice);

    void biddingFail(int winPrice, int bidType);

    interface InteractionListener {
        void onExpressVideoRenderSuccess(View adView);

        void onExpressVideoRenderFail(int code, String message);

        void onExpressVideoAdShow();

        void onExpressVideoAdClick();

        void onExpressVideoPlayError(int code, String message);

        void onDownloadConfirmDialogShow();

        void onDownloadConfirmDialogDismiss();
    }
}
