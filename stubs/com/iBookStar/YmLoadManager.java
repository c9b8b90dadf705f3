// Stand-in for the Ym load manager: a reward load answers with one plain ad made from the scene.
package com.iBookStar;

public class YmLoadManager {

    public void loadRewardAd(YmScene scene, RewardAdListener listener) {
        listener.onRewardAdLoad(new YmRewardAd(scene.posId));
    }

    public interface RewardAdListener {
        void onRewardAdLoad(YmRewardAd ad);

        void onError(int code, String msg);
    }
}
