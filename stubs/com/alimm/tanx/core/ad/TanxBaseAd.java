// Stand-in base of the Tanx ads: the bid made for the slot and the bid result handed back.
package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;

public abstract class TanxBaseAd implements ITanxAd {
    protected final String pid;
    private final BidInfo bidInfo;
    private TanxBiddingInfo biddingInfo = new TanxBiddingInfo();

    protected TanxBaseAd(String pid) {
        this.pid = pid;
        this.bidInfo = new BidInfo(pid);
    }

    @Override
    public BidInfo getBidInfo() {
        return bidInfo;
    }

    @Override
    public TanxBiddingInfo getBiddingInfo() {
        return biddingInfo;
    }

    @Override
    public void setBiddingResult(TanxBiddingInfo info) {
        this.biddingInfo = info;
    }
}
