/*
 * A request whose toJson sends "banner" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspBannerAdRequest extends DspAdRequest {
    public DspBannerAdRequest(String posId) {
        super(posId, "banner");
    }
}
