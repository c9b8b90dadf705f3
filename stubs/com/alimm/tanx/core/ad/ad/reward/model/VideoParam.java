// Stand-in for the Tanx video options.
package com.alimm.tanx.core.ad.ad.reward.model;

public class VideoParam {
    public boolean mute;

    public VideoParam() {
    }

    public VideoParam(boolean mute) {
        this.mute = mute;
    }
}
