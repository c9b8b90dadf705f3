/*
 * A request whose toJson sends "splash" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspSplashAdRequest extends DspAdRequest {
    public DspSplashAdRequest(String posId) {
        super(posId, "splash");
    }
}
