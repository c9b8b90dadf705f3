/*
 * Defines the news ad contract the host app works against. The static loadAd asks the plugin's
 * AdApi for an ad and delivers it through the listener. The app then shows that ad as an Activity
 * or a Fragment and relays pause, resume, destroy and back-press events to it.
 */
package com.zj.zjsdk.api.v2.news;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.sdk.a.PluginLoader;

/**
 * 新闻广告
 */
public abstract class ZJNewsAd {

    // 作为Activity展示广告
    public abstract void showAsActivity(Activity context);

    // 作为Fragment加载广告
    public void showAsFragment(FragmentActivity context, int containerViewId) {
        // Delegates with a null FragmentManager, so any implementation of the three-argument
        // overload must accept null for that parameter.
        showAsFragment(context, containerViewId, null);
    }

    public abstract void showAsFragment(FragmentActivity context, int containerViewId, FragmentManager manager);

    public abstract Fragment getFragment(Activity context);

    public abstract void hideFragment();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract boolean onBackPressed();

    public abstract void setInteractionListener(ZJNewsAdInteractionListener interactionListener);

    public abstract void setRewardListener(ZJRewardListener rewardListener);

    /**
     * @param adid:  广告id
     * @param extra: 获取广告的额外参数
     * @param listener:      监听回调
     */
    public static void loadAd(String adid, String extra, final ZJNewsAdLoadListener listener) {
        // When getApi returns null the request never reaches a plugin, and the listener instead
        // receives onError(999992, ...) synchronously on the caller's thread; listener must
        // therefore be non-null.
        AdApi api = PluginLoader.getInstance().getApi();
        if (api != null) {
            api.news(adid, extra, listener);
        } else {
            listener.onError(999992, "SDK初始化异常");
        }
    }
};
