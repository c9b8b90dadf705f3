// Stand-in for the Baidu ad request options.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {

    public final Map<String, String> extras;
    public final int downloadAppConfirmPolicy;
    public final int bidFloor;

    private RequestParameters(Builder builder) {
        extras = builder.extras;
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
        bidFloor = builder.bidFloor;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>();
        private int downloadAppConfirmPolicy;
        private int bidFloor;

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setBidFloor(int bidFloor) {
            this.bidFloor = bidFloor;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
