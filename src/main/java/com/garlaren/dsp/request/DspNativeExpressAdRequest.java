/*
 * A request whose toJson sends "native_express" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspNativeExpressAdRequest extends DspAdRequest {
    public DspNativeExpressAdRequest(String posId) {
        super(posId, "native_express");
    }
}
