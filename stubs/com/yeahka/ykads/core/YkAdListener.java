// Stand-in for the Yeahka ad callbacks.
package com.yeahka.ykads.core;

public interface YkAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
