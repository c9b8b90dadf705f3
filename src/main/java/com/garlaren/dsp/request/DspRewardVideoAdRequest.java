/*
 * A request whose toJson sends "reward_video" as ad_type.
 */
package com.garlaren.dsp.request;

public class DspRewardVideoAdRequest extends DspAdRequest {
    public DspRewardVideoAdRequest(String posId) {
        super(posId, "reward_video");
    }
}
