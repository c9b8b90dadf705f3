/*
 * Adapts a plugin task ad that produces its fragments as plain Objects to ZJTaskAd. Each final
 * load*Fragment method calls its matching on*Fragment hook and returns the result only when it is
 * an androidx Fragment.
 */
package com.zj.zjsdk.api.v2.task;

import androidx.fragment.app.Fragment;

/**
 * 将子类插件实现的fragment封装为Fragment类型，方便业务方使用
 *
 */
public abstract class TaskAdFragmentBridge extends ZJTaskAd {

    public abstract Object onLoadHistoryFragment();

    @Override
    public final Fragment loadHistoryFragment() {
        Object fragment = onLoadHistoryFragment();
        // Null or any non-Fragment object yields null, so callers must null-check; the other two
        // methods follow the same rule.
        if (fragment instanceof Fragment) {
            return (Fragment) fragment;
        }
        return null;
    }

    public abstract Object onLoadCPAFragment();

    @Override
    public final Fragment loadCPAFragment() {
        Object fragment = onLoadCPAFragment();
        if (fragment instanceof Fragment) {
            return (Fragment) fragment;
        }
        return null;
    }

    public abstract Object onLoadCPLFragment();

    @Override
    public final Fragment loadCPLFragment() {
        Object fragment = onLoadCPLFragment();
        if (fragment instanceof Fragment) {
            return (Fragment) fragment;
        }
        return null;
    }
}
