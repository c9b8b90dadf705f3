// Stand-in for the Syzj SDK entry: an incentive-ad request answers with one plain ad made from the
// slot.
package com.syzj.views;

import com.syzj.open.AdManager;
import com.syzj.open.IncentiveAd;

public class JjSdk {

    public static String getJjSdkVer() {
        return "stand-in";
    }

    public static void requestIncentiveAd(String posId, String extraData, AdManager.IncentiveAdListener listener) {
        listener.onLoaded(new IncentiveAd(posId));
    }

    public static void requestIncentiveAd(String posId, AdManager.IncentiveAdListener listener) {
        requestIncentiveAd(posId, null, listener);
    }
}
