// Stand-in for the Tanx ad container view (a frame).
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxAdView extends FrameLayout {
    public TanxAdView(Context context) {
        super(context);
    }
}
