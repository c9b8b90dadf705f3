// Stand-in for the WindMill start options.
package com.windmill.sdk;

public class WMAdConfig {
    public final WMCustomController customController;

    private WMAdConfig(Builder builder) {
        customController = builder.customController;
    }

    public static class Builder {
        private WMCustomController customController;

        public Builder customController(WMCustomController controller) {
            this.customController = controller;
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig(this);
        }
    }
}
