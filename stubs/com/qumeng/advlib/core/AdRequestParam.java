// Stand-in for the Qumeng ad request.
package com.qumeng.advlib.core;

public class AdRequestParam {
    public final String adslotID;
    public final int adCount;
    public final int adType;
    public final ADLoadListener listener;

    private AdRequestParam(Builder builder) {
        adslotID = builder.adslotID;
        adCount = builder.adCount;
        adType = builder.adType;
        listener = builder.listener;
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String msg);
    }

    public static class Builder {
        private String adslotID;
        private int adCount = 1;
        private int adType;
        private ADLoadListener listener;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
