// Stand-in for the Tanx SDK entry.
package com.alimm.tanx.ui;

import com.alimm.tanx.ui.ad.ITanxSdkManager;

public class TanxSdk {
    private static final ITanxSdkManager MANAGER = new ITanxSdkManager();

    public static ITanxSdkManager getSDKManager() {
        return MANAGER;
    }
}
