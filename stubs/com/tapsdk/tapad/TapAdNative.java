// Stand-in for the TapTap loader: each load answers with one plain ad made from the space id.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapAdNative {

    private final Activity activity;

    TapAdNative(Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAd(AdRequest request, BannerAdListener listener) {
        listener.onBannerAdLoad(new TapBannerAd(activity, String.valueOf(request.spaceId)));
    }

    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        TapRewardVideoAd ad = new TapRewardVideoAd(String.valueOf(request.spaceId));
        // Load and cached are both reported back to back before this returns; TapTap reports
        // cached only after the video has been fetched.
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }

    public interface BannerAdListener {
        void onBannerAdLoad(TapBannerAd ad);

        void onError(int code, String message);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);

        void onError(int code, String message);
    }
}
