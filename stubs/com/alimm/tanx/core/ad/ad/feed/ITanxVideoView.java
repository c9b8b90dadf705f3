// Stand-in for the Tanx feed video player: a plain ad view whose attachment loads and starts the
// "video" and whose close mark completes it.
package com.alimm.tanx.core.ad.ad.feed;

import android.content.Context;
import android.view.View;

import stubs.ads.StandInAds;

public class ITanxVideoView {

    private final Context context;
    private final ITanxFeedAd ad;
    private boolean muted;
    private boolean playing;

    ITanxVideoView(Context context, ITanxFeedAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public View getVideoAdView(final ITanxFeedVideoAdListener<ITanxFeedAd> listener) {
        return StandInAds.plainView(context, ad.getBidInfo().getPid(), new Runnable() {
            @Override
            public void run() {
                listener.onVideoLoad(ad);
                if (playing) listener.onVideoAdStartPlay(ad);
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
    }

    /**
     * Only records the flag; nothing is silenced, unlike a Tanx player.
     */
    public void mute() {
        muted = true;
    }

    public boolean isMuted() {
        return muted;
    }

    public void play() {
        playing = true;
    }
}
