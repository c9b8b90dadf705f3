/*
 * Adapts a plugin-side news ad that handles its fragment and fragment manager as plain Objects to
 * the ZJNewsAd API. showAsFragment forwards to onShowAsFragment with widened parameter types, and
 * getFragment casts the object from getFragmentObj back to an androidx Fragment.
 */
package com.zj.zjsdk.api.v2.news;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 将子类插件实现的fragment封装为Fragment类型，方便业务方使用
 *
 */
public abstract class NewsAdFragmentBridge extends ZJNewsAd {
    @Override
    public final void showAsFragment(FragmentActivity context, int containerViewId, FragmentManager manager) {
        onShowAsFragment(context, containerViewId, manager);
    }

    public abstract void onShowAsFragment(Activity context, int containerViewId, Object manager);

    public abstract Object getFragmentObj();

    @Override
    public final Fragment getFragment(Activity context) {
        Object fragment = getFragmentObj();
        // Null or any object that is not an androidx Fragment yields null, so callers must check
        // the result; the Activity argument is not used.
        if (fragment instanceof Fragment) {
            return (Fragment) fragment;
        }
        return null;
    }
}
