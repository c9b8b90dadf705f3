// Stand-in for a Tanx bid: the stand-in's price for the slot and the creative.
package com.alimm.tanx.core.ad.bean;

import stubs.ads.StandInAds;

public class BidInfo {
    private final String pid;
    private final CreativeItem creativeItem;

    public BidInfo(String pid) {
        this.pid = pid;
        this.creativeItem = new CreativeItem(pid);
    }

    public String getPid() {
        return pid;
    }

    public long getBidPrice() {
        return StandInAds.price(pid);
    }

    public CreativeItem getCreativeItem() {
        return creativeItem;
    }

    public String getAdSource() {
        return "tanx";
    }

    public String getAdvLogo() {
        return "";
    }
}
