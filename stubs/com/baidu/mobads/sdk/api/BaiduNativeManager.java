// Stand-in for the Baidu native manager: loadExpressAd answers with one plain express ad made
// from the placement.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    private final Context context;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void setAppSid(String appSid) {
    }

    /**
     * Ignores the parameters and answers inside this call, where the Baidu SDK requests over the
     * network and calls back later.
     */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, placeId)));
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> responses);

        void onNativeFail(int errorCode, String msg);

        default void onNativeFail(int errorCode, String msg, ExpressResponse response) {
        }

        void onNoAd(int errorCode, String msg);

        default void onNoAd(int errorCode, String msg, ExpressResponse response) {
        }

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
