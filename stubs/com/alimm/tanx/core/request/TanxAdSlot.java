// Stand-in for the Tanx ad request.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;

public class TanxAdSlot {
    private final String pid;
    private final int adCount;
    private final String mediaUid;
    private final VideoParam videoParam;

    private TanxAdSlot(Builder builder) {
        pid = builder.pid;
        adCount = builder.adCount;
        mediaUid = builder.mediaUid;
        videoParam = builder.videoParam;
    }

    public String getPid() {
        return pid;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getMediaUid() {
        return mediaUid;
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    public static class Builder {
        private String pid;
        private int adCount = 1;
        private String mediaUid;
        private VideoParam videoParam;

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setMediaUid(String mediaUid) {
            this.mediaUid = mediaUid;
            return this;
        }

        /**
         * This and the next four setters ignore their value, so the built slot keeps no size,
         * Wi-Fi, autoplay or feedback option.
         */
        public Builder setExpressViewAcceptedSize(int width) {
            return this;
        }

        public Builder setCacheUnderWifi(boolean cache) {
            return this;
        }

        public Builder setPlayUnderWifi(boolean play) {
            return this;
        }

        public Builder setNotAutoPlay(boolean notAutoPlay) {
            return this;
        }

        public Builder setFeedBackDialog(boolean show) {
            return this;
        }

        public Builder setVideoParam(VideoParam videoParam) {
            this.videoParam = videoParam;
            return this;
        }

        public TanxAdSlot build() {
            return new TanxAdSlot(this);
        }
    }
}
