/*
 * A request whose toJson sends "full_screen" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspFullScreenAdRequest extends DspAdRequest {
    public DspFullScreenAdRequest(String posId) {
        super(posId, "full_screen");
    }
}
