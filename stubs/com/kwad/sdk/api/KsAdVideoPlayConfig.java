// Stand-in for the Kuaishou video play options.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public final boolean videoSoundEnable;

    private KsAdVideoPlayConfig(boolean videoSoundEnable) {
        this.videoSoundEnable = videoSoundEnable;
    }

    public static class Builder {
        private boolean videoSoundEnable;

        public Builder videoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(videoSoundEnable);
        }
    }
}
