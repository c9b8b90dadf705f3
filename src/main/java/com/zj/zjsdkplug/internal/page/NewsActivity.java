/*
 * Hosts a ZjFragment in a FrameLayout built in code and set as the whole content view, handing it
 * the creation bundle as arguments, and closes on the back key. A failure while building or
 * attaching the fragment sets result code 1 and finishes the activity.
 */
package com.zj.zjsdkplug.internal.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.utils.Logger;

public class NewsActivity extends FragmentHostActivity {
    public static final String TAG = "NewsActivity";

    @Override
    public void onCreate(final Bundle bundle) {
        final FrameLayout frameLayout = new FrameLayout(getActivity());
        // A generated id gives addFragment a container id that cannot clash with other views in
        // the hierarchy.
        final int viewId = View.generateViewId();
        frameLayout.setId(viewId);
        getActivity().setContentView(frameLayout);
        try {
            // Adding is deferred until after setContentView; errors thrown later inside the
            // Runnable escape the outer try, which is why it has its own.
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ZjFragment zjFragment = new ZjFragment();
                    zjFragment.setArguments(bundle);
                    try {
                        addFragment(zjFragment, viewId);
                    } catch (Throwable th) {
                        Logger.error(TAG, "start fragment error", th);
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                }
            });
        } catch (Throwable th) {
            Logger.error(TAG, "create activity error", th);
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    @Override
    public boolean onKeyDown(int i) {
        // Key code 4 is KEYCODE_BACK; returning true only for it marks that event handled and
        // leaves other keys to default handling.
        if (i == 4) {
            getActivity().finish();
        }
        return i == 4;
    }
}
