/*
 * Fills its content with the express ad that InterstitialManager last loaded, read when the view
 * is built; the lifecycle hooks have nothing to do.
 */
package com.zj.zjsdkplug.internal.interstitial.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdkplug.internal.express.manager.InterstitialManager;
import com.zj.zjsdkplug.internal.fragment.BaseFragment;

/**
 * The page of the loaded interstitial, shown in a ZjFragment: the express ad's view fills it.
 */
public class InterstitialPage extends BaseFragment {

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onCreateContent(Bundle bundle) {
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FrameLayout container = new FrameLayout(layoutInflater.getContext());
        InterstitialAd2 ad = InterstitialManager.getInstance().getAd();
        // Without a loaded ad, or when the inflater's context is not an Activity, the page stays
        // an empty container.
        if (ad != null && ad.expressAd != null && layoutInflater.getContext() instanceof Activity) {
            // The ad spans the width and takes the height it needs.
            ad.expressAd.showAd((Activity) layoutInflater.getContext(), container,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return container;
    }
}
