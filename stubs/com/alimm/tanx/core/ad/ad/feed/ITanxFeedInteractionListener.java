// Stand-in for the Tanx feed interaction callbacks.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedInteractionListener {
    void onAdClicked(TanxAdView view, ITanxAd ad);

    void onAdShow(ITanxAd ad);

    void onAdClose();

    void onAdDislike();
}
