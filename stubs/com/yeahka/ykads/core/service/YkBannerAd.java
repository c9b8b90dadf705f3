// Stand-in for a Yeahka banner.
package com.yeahka.ykads.core.service;

import android.app.Activity;

public class YkBannerAd extends YkAd {
    private int width;
    private int height;

    public YkBannerAd(Activity activity, String slotId, long timeout) {
        super(slotId);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
