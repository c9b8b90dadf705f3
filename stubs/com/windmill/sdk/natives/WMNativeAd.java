// Stand-in for the WindMill native loader: loadAd answers with one plain express ad made from the
// placement.
package com.windmill.sdk.natives;

import android.app.Activity;

import com.windmill.sdk.WindMillError;

import java.util.Collections;
import java.util.List;

public class WMNativeAd {

    private final Activity activity;
    private final WMNativeAdRequest request;
    private List<WMNativeAdData> dataList;

    public WMNativeAd(Activity activity, WMNativeAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    /**
     * One ad, reported at once; the WindMill SDK loads over the network and can call onError.
     */
    public void loadAd(NativeAdLoadListener listener) {
        dataList = Collections.singletonList(new WMNativeAdData(activity, request.placementId));
        listener.onFeedAdLoad(request.placementId);
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return dataList;
    }

    public interface NativeAdLoadListener {
        void onFeedAdLoad(String placementId);

        void onError(WindMillError error, String placementId);
    }
}
