// Stand-in for the Tanx SDK manager.
package com.alimm.tanx.ui.ad;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;

public class ITanxSdkManager {
    public ITanxAdLoader createAdLoader(Context context) {
        return new ITanxAdLoader(context);
    }
}
