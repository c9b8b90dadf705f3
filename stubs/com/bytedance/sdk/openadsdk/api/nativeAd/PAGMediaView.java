// Stand-in for the Pangle media view: a frame holding the plain ad view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.widget.FrameLayout;

public class PAGMediaView extends FrameLayout {

    PAGVideoAdListener videoAdListener;

    public PAGMediaView(Context context) {
        super(context);
    }

    public void setVideoAdListener(PAGVideoAdListener listener) {
        this.videoAdListener = listener;
    }
}
