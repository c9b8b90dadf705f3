// Stand-in for the Tanx bid result.
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    private long winPrice;
    private boolean bidResult;

    public void setWinPrice(long winPrice) {
        this.winPrice = winPrice;
    }

    public long getWinPrice() {
        return winPrice;
    }

    public void setBidResult(boolean bidResult) {
        this.bidResult = bidResult;
    }

    public boolean getBidResult() {
        return bidResult;
    }
}
