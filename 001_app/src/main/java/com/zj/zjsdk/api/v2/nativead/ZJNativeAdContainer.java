package com.zj.zjsdk.api.v2.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 原生广告的容器，应用把广告的视图放在其中
 */
public class ZJNativeAdContainer extends FrameLayout {

    public ZJNativeAdContainer(Context context) {
        super(context);
    }

    public ZJNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getContainer() {
        return this;
    }
}
