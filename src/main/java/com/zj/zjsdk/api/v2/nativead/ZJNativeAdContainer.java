/*
 * A FrameLayout the app puts its native ad views into, which on request wraps its current children
 * in a TanxAdView and hands that back as the parent to use.
 */
package com.zj.zjsdk.api.v2.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.view.TanxAdView;

/**
 * 原生广告的容器，应用把广告的视图放在其中。
 * Networks that bind to any frame bind to this container itself; Tanx binds to its own TanxAdView,
 * which getContainer puts between this container and the app's views.
 */
public class ZJNativeAdContainer extends FrameLayout {
    private TanxAdView tanxAdView;

    public ZJNativeAdContainer(Context context) {
        super(context);
    }

    public ZJNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The TanxAdView that holds the app's views, made on the first call.
     */
    public ViewGroup getContainer() {
        // Made once; later calls return the same view and do not move children added to this
        // container after the first call.
        if (tanxAdView == null) {
            tanxAdView = new TanxAdView(getContext());
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                // A view may have only one parent, so each child is detached before it joins the
                // TanxAdView; taking index 0 each time keeps the order, e.g. A, B stay A, B.
                removeViewAt(0);
                tanxAdView.addView(child);
            }
            addView(tanxAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return tanxAdView;
    }
}
