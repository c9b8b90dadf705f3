// Stand-in for the Syzj ad callbacks.
package com.syzj.open;

public class AdManager {
    public interface IncentiveAdListener {
        void onLoaded(IncentiveAd ad);

        void onError(int code, String msg);
    }
}
