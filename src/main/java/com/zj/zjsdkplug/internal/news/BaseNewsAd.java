/*
 * Loads and holds a news ad for one slot and exposes a host object that the caller shows.
 * BaseNewsAd keeps the request state: load listener, position id, scene id, slot config and start
 * time. NewsAdHost turns that state into a report config and builds its fragment lazily through
 * the subclass's createFragment. It attaches the fragment to an activity through
 * FragmentReflector, forwards pause, resume, back and destroy calls to it, and reports show
 * results to the interaction listener. onShowAsFragment records the host and sets fragmentShown;
 * onDestroy relies on both to detach the fragment, then calls reset to drop the listeners and
 * references.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.news.ZJNewsAdInteractionListener;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.page.FragmentReflector;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

public abstract class BaseNewsAd implements com.zj.zjsdkplug.internal.loader.AdLoader<com.zj.zjsdk.api.v2.news.ZJNewsAd> {

    /**
     * Start time of the request, copied from the load listener so that report timing counts from
     * when loading began.
     */
    public final long createdAt;

    public com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener<com.zj.zjsdk.api.v2.news.ZJNewsAd> loadListener;

    public String posId;

    public final String sceneId;

    public com.zj.zjsdkplug.internal.config.AdSlotConfig adParams;

    public BaseNewsAd(com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener<com.zj.zjsdk.api.v2.news.ZJNewsAd> loadListener, String posId, String sceneId, com.zj.zjsdkplug.internal.config.AdSlotConfig adSlotConfig) {
        this.loadListener = loadListener;
        this.posId = posId;
        this.adParams = adSlotConfig;
        // The listener is dereferenced here, so a null load listener makes construction throw
        // NullPointerException.
        this.createdAt = loadListener.getStartTime();
        this.sceneId = sceneId;
    }

    @Override
    public com.zj.zjsdkplug.internal.config.AdSlotConfig getConfig() {
        return adParams;
    }

    /**
     * The object handed to the caller as the loaded ad, shared by the content, express and wap
     * variants.
     */
    public abstract static class NewsAdHost extends com.zj.zjsdk.api.v2.news.NewsAdFragmentBridge {

        public com.zj.zjsdkplug.internal.loader.AdCallback adRequest;
        public final String slotPosId;
        public ZJNewsAdInteractionListener interactionListener;
        public ZJRewardListener rewardListener;

        public ZjFragment fragment;
        public boolean fragmentShown;
        public Object activityRef;

        public NewsAdHost(com.zj.zjsdkplug.internal.news.BaseNewsAd ad) {
            // Built from the owning ad's start time, position id and slot config; its config is
            // what onShowAsFragment reports after a successful show.
            this.adRequest = new com.zj.zjsdkplug.internal.loader.AdCallback(ad.createdAt, 10, ad.posId, null, ad.adParams, null, 0);
            // The scene id is stored as never null, so subclasses can put it into fragment
            // arguments or SDK calls without a null check.
            this.slotPosId = StringUtils.nullToEmpty(ad.sceneId);
        }

        /**
         * Called at the end of onDestroy. fragmentShown and slotPosId are left as they are.
         */
        public final void reset() {
            adRequest = null;
            interactionListener = null;
            rewardListener = null;
            activityRef = null;
            fragment = null;
        }

        /**
         * Creates the fragment on first use and returns that same instance on every later call
         * until reset clears it.
         */
        public Object getFragmentObj() {
            if (fragment == null) {
                fragment = createFragment();
            }
            return fragment;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void hideFragment() {
            try {
                // Uses the host recorded by onShowAsFragment if there is one; otherwise it derives
                // one from the fragment's own activity by applying toHost twice. Any failure is
                // only logged.
                Object activityRef = this.activityRef;
                if (activityRef == null) {
                    activityRef = FragmentReflector.toHost(FragmentReflector.toHost(FragmentReflector.getActivity(fragment)));
                } else {
                    activityRef = FragmentReflector.toHost(activityRef);
                }
                FragmentReflector.setFragment(activityRef, fragment);
                FragmentReflector.commit(activityRef);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Returns the fragment's handling of the back key, or false when there is no fragment or
         * the fragment throws.
         */
        public boolean onBackPressed() {
            if (this.fragment != null) {
                try {
                    return this.fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
            return false;
        }

        public abstract ZjFragment createFragment();

        /**
         * Fragment destroy errors are swallowed so that removal from the host and reset still run.
         * Removal is attempted only if the fragment was actually added, which means fragmentShown
         * is set and a host is recorded.
         */
        public void onDestroy() {
            if (this.fragment != null) {
                try {
                    this.fragment.onDestroy();
                } catch (Throwable ignore) {
                }
                if (this.activityRef != null && this.fragmentShown) {
                    try {
                        Object host = FragmentReflector.toHost(this.activityRef);
                        FragmentReflector.removeFragment(host, this.fragment);
                        FragmentReflector.commit(host);
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }
            reset();
        }

        public void onPause() {
            if (fragment != null) {
                try {
                    fragment.onPause();
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }

        public void onResume() {
            if (fragment != null) {
                try {
                    fragment.onResume();
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }

        /**
         * On any exception, error 993002 is reported with the exception's simple name and the
         * method returns without calling onNewsAdShow or reporting. onNewsAdShow and the report
         * happen only when every step succeeds.
         */
        public void onShowAsFragment(Activity activity, int resId, Object activityRef) {
            if (fragment == null) {
                fragment = createFragment();
            }
            try {
                // Without an explicit host the activity itself must be of the supported fragment activity type.
                if (activityRef == null && FragmentReflector.activityClass != null && !FragmentReflector.activityClass.isInstance(activity)) {
                    if (interactionListener != null) {
                        // The message is the activity's class name followed by the required class,
                        // for example "MainActivity not instance of class …".
                        interactionListener.onNewsAdShowError(993007, activity.getClass().getName() + " not instance of " + FragmentReflector.activityClass);
                    }
                    return;
                }
                if (activityRef == null) {
                    // A caller-supplied host takes precedence over the activity and is kept for
                    // hideFragment and onDestroy.
                    this.activityRef = FragmentReflector.toHost(activity);
                } else {
                    this.activityRef = activityRef;
                }
                Object host = FragmentReflector.toHost(this.activityRef);
                // Adds the fragment into container resId only on the first show; repeated shows on
                // the same host just show it again and commit.
                if (!fragmentShown) {
                    FragmentReflector.addFragment(host, resId, fragment);
                    fragmentShown = true;
                }
                if (fragment != null) {
                    FragmentReflector.setFragment(host, fragment);
                }
                FragmentReflector.showFragment(host, fragment);
                FragmentReflector.commit(host);
                FragmentReflector.markShown(this.activityRef);
            } catch (Throwable e) {
                if (interactionListener != null) {
                    interactionListener.onNewsAdShowError(993002, e.getClass().getSimpleName());
                }
                return;
            }
            if (interactionListener != null) {
                interactionListener.onNewsAdShow();
            }
            com.zj.zjsdkplug.internal.report.AdReporter.report(adRequest.config, 2, 0, null);
        }

        /**
         * Only one listener is kept; each call replaces the previous one.
         */
        public void setInteractionListener(@NonNull ZJNewsAdInteractionListener listener) {
            interactionListener = listener;
        }

        @Override
        public void setRewardListener(ZJRewardListener rewardListener) {
            this.rewardListener = rewardListener;
        }

    }

}
