// Stand-in for the Tanx feed video callbacks.
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

public interface ITanxFeedVideoAdListener<T> {
    void onVideoLoad(T ad);

    void onVideoAdStartPlay(T ad);

    void onVideoAdPaused(T ad);

    void onVideoComplete();

    void onVideoError(TanxPlayerError error);

    void onError(TanxError error);

    void onProgressUpdate(long current, long total);

    View onCustomLoadingIcon();

    View onCustomPlayIcon();
}
