/*
 * Answers the plugin's questions about device data by asking the app's ZjCustomController. Each
 * DeviceInfoProvider call fetches the controller afresh, so one set after the provider was made
 * still applies, and falls back to a shared default Controller when the app set none. The
 * permission checks and the substitute values all go through this same lookup.
 */
package com.zj.zjsdkplug.internal.device;

import android.location.Location;

import com.zj.zjsdk.ZjCustomController;

/**
 * Hands the app's privacy controller (ZjSdk's ZjCustomController) to the plugin: what device data
 * the SDK may read itself, and the values the app gives in its place.
 */
public class AdProviderRegistry {
    private static final AdProviderRegistry INSTANCE = new AdProviderRegistry();
    private static final ZjCustomController.Controller DEFAULT = new ZjCustomController.Controller();

    public static AdProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Only touches the ZjCustomController singleton so it exists before any provider asks it.
     */
    public static void init() {
        ZjCustomController.getInstance();
    }

    /**
     * Returns a new provider each call; it holds no state, so instances are interchangeable.
     */
    public DeviceInfoProvider getDeviceInfoProvider() {
        return new DeviceInfoProvider();
    }

    /**
     * Asks the controller set at the moment of each call, or allows all when none is set.
     */
    public static class DeviceInfoProvider {

        /**
         * Never returns null: a missing controller is replaced by DEFAULT.
         */
        private ZjCustomController.Controller controller() {
            ZjCustomController.Controller controller = ZjCustomController.getInstance().getCustomController();
            return controller != null ? controller : DEFAULT;
        }

        public boolean isCanUseLocation() {
            return controller().canReadLocation();
        }

        public boolean isCanUsePhoneState() {
            return controller().canUsePhoneState();
        }

        public boolean isCanUseAndroidId() {
            return controller().canUseAndroidId();
        }

        /**
         * Wi-Fi access is decided by the controller's network-state permission.
         */
        public boolean isCanUseWifiState() {
            return controller().canUseNetworkState();
        }

        public boolean isCanUseWriteExternal() {
            return controller().canUseStoragePermission();
        }

        public boolean isCanUseAppList() {
            return controller().canReadInstalledPackages();
        }

        public Location getLocation() {
            return controller().getLocation();
        }

        public String getImei() {
            return controller().getImei();
        }

        public String[] getImeis() {
            return controller().getImeis();
        }

        public String getAndroidId() {
            return controller().getAndroidId();
        }

        public String getOaid() {
            return controller().getOaid();
        }

        public String getMacAddress() {
            return controller().getMacAddress();
        }
    }
}
