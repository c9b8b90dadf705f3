// Stand-in for the WindMill ad info passed with show and click: the placement, the network that
// served it (the stand-in serves as its own network) and the price.
package com.windmill.sdk.models;

import stubs.ads.StandInAds;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return 0;
    }

    public String geteCPM() {
        return String.valueOf(StandInAds.price(placementId));
    }
}
