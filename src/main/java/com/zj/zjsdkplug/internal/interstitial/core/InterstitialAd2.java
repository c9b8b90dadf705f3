/*
 * Pairs an interstitial config with the express ad loaded for it. InterstitialManager loads the
 * placement from getPlacement and fills expressAd on success; InterstitialPage shows expressAd.
 */
package com.zj.zjsdkplug.internal.interstitial.core;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;

/**
 * An interstitial of the plugin: a native express ad of one of the app's placements, shown on its
 * own page. The config's slot type names the placement: 1 the interstitial id, 3 the banner id,
 * any other the native express id.
 */
public class InterstitialAd2 {

    public interface InterstitialListener {
        void onSuccess();

        void onError(int code, String message);
    }

    public static class InterstitialConfig {
        public final String appId;
        /**
         * Read at each getPlacement call, so changing it later changes the placement loaded.
         */
        public int slotType;
        public String interstitialId;
        public String expressId;
        public String bannerId;
        /**
         * Called by InterstitialManager with the load outcome; may stay null.
         */
        public InterstitialListener listener;

        public InterstitialConfig(String appId) {
            this.appId = appId;
        }
    }

    public final InterstitialConfig config;
    /** The loaded ad, once the load succeeded. */
    public ZJNativeExpressAd expressAd;

    public InterstitialAd2(InterstitialConfig config) {
        this.config = config;
    }

    /**
     * e.g. slot type 3 gives bannerId, while 2 or 0 give expressId.
     */
    public String getPlacement() {
        switch (config.slotType) {
            case 1:
                return config.interstitialId;
            case 3:
                return config.bannerId;
            default:
                return config.expressId;
        }
    }
}
