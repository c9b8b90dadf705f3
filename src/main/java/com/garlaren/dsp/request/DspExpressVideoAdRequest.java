/*
 * A request whose toJson sends "express_video" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspExpressVideoAdRequest extends DspAdRequest {
    public DspExpressVideoAdRequest(String posId) {
        super(posId, "express_video");
    }
}
