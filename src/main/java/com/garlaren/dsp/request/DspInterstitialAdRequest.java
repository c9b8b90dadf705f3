/*
 * A request whose toJson sends "interstitial" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspInterstitialAdRequest extends DspAdRequest {
    public DspInterstitialAdRequest(String posId) {
        super(posId, "interstitial");
    }
}
