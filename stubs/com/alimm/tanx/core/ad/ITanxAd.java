// Stand-in for a Tanx ad: its bid (price and creative) and the bid result handed back.
package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;

public interface ITanxAd {
    BidInfo getBidInfo();

    TanxBiddingInfo getBiddingInfo();

    void setBiddingResult(TanxBiddingInfo info);
}
