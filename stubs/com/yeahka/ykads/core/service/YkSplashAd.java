// Stand-in for a Yeahka splash.
package com.yeahka.ykads.core.service;

import android.app.Activity;

public class YkSplashAd extends YkAd {
    public YkSplashAd(Activity activity, String slotId, long timeout) {
        super(slotId);
    }
}
