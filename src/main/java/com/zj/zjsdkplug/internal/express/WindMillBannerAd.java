/*
 * Loads one banner from the WindMill SDK and hands it to the caller's LoadListener as a single
 * express ad item. loadAd builds the request and a WMBannerView, then routes SDK callbacks through
 * a BannerListener. On load success that listener creates a BannerAdItem, which takes over the
 * view and receives the later click, show and close events. The loader holds the view and listener
 * only until that handoff, and it drops its activity reference once loadAd has run. The item
 * renders by passing the view to notifyRendered, shows it by adding it to a container, and
 * destroys it when released.
 */
package com.zj.zjsdkplug.internal.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.request.RequestLoader.LoadListener;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.utils.DensityUtils;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class WindMillBannerAd extends BaseExpressLoader {

    /**
     * Used as the log tag and as the prefix of error messages built from exception class names,
     * such as "--407_NullPointerException".
     */
    public static final String TAG = "--407";

    /**
     * Held only from loadAd until the BannerAdItem constructor moves it into the item and sets
     * this field back to null.
     */
    public WMBannerView bannerView;

    /**
     * Filled by BannerListener on load success; getAds returns it and isValid checks it.
     */
    public final List<ZJNativeExpressAd> adList;

    /**
     * Requested width in dp. BannerAdItem converts it to pixels only when showing without layout
     * params, and any value of zero or below means match parent.
     */
    public final int width;

    /**
     * Cleared at the end of loadAd whether the request started or failed, so the loader does not
     * keep the activity reachable.
     */
    public SoftReference<Activity> activityRef;

    /**
     * Like bannerView, this is cleared once the item is created, and the item stays bound inside
     * the listener.
     */
    public BannerListener bannerListener;

    public WindMillBannerAd(SoftReference<Activity> activityRef, LoadListener<List<ZJNativeExpressAd>> listener, String id, AdSlotConfig adConfig, int width, boolean isTemplate) {
        super(listener, id, adConfig, isTemplate);
        this.activityRef = activityRef;
        this.width = width;
        adList = new ArrayList<>();
    }

    @Override
    public List<ZJNativeExpressAd> getAds() {
        return this.adList;
    }

    @Override
    public boolean isValid() {
        return this.adList != null && !this.adList.isEmpty();
    }

    @Override
    public void loadAd() {
        // Without a listener nothing is loaded, because no one could be told about success or
        // failure.
        final LoadListener<List<ZJNativeExpressAd>> listener = this.listener;

        if (listener != null) {

            final SoftReference<Activity> activityRef = this.activityRef;
            if (activityRef != null) {
                final Activity activity = activityRef.get();

                // A collected soft reference or a finishing activity fails with 992012 before any
                // SDK object is created.
                if (activity == null || activity.isFinishing()) {
                    listener.onAdFailed(this,
                            992012,
                            "Activity为空或Finished"
                    );
                    return;
                }

                try {
                    final WMBannerAdRequest  wmBannerAdRequest = new WMBannerAdRequest(adConfig.slotId, "", null);
                    // Refresh is turned off so the single item keeps the banner it was created
                    // with.
                    wmBannerAdRequest.setRefreshRequest(false);

                    bannerView = new WMBannerView(activity);
                    bannerView.setAutoAnimation(false);


                    // The listener must be attached before loadAd, because its success callback
                    // builds the item from this loader's bannerView and bannerListener.
                    bannerListener = new BannerListener(this);
                    bannerView.setAdListener(bannerListener);

                    bannerView.loadAd(wmBannerAdRequest);

                } catch (Throwable e) {
                    Logger.error(TAG, "loadAd error", e);
                    listener.onAdFailed(this,
                            992002,
                            TAG + "_" + e.getClass().getSimpleName()
                    );
                }

                // Runs after both a started request and a caught failure.
                this.activityRef = null;

                return;
            }

            // A null reference fails with the same code as a missing or finishing activity.
            listener.onAdFailed(this,
                    992012,
                    "Activity为空或Finished"
            );
        }
    }



    /**
     * Routes WindMill banner callbacks to the loader while loading and to the bound item
     * afterwards. Both links are cut as the ad goes on: owner after the first show and
     * listenerItem after close, so later callbacks of those kinds are ignored.
     */
    public static final class BannerListener implements WMBannerAdListener {

        public WindMillBannerAd owner;

        public BannerListener(WindMillBannerAd owner) {
            this.owner = owner;
        }

        /**
         * Set by the BannerAdItem constructor. It is null until a load succeeds and again after
         * the ad closes.
         */
        public BannerAdItem listenerItem;

        public final void bindItem(BannerAdItem item) {
            this.listenerItem = item;
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            if (listenerItem != null) {
                listenerItem.onAdClick();
            }
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            if (listenerItem != null) {
                listenerItem.onAdClose();
            }
            // Unbinding after close stops later click or show callbacks from reaching the item.
            listenerItem = null;
        }

        @Override
        public void onAdAutoRefreshFail(WindMillError windMillError, String s) {

        }

        @Override
        public void onAdAutoRefreshed(AdInfo adInfo) {

        }

        @Override
        public void onAdLoadError(WindMillError windMillError, String s) {
            // The SDK error code and message go to the listener unchanged and are then passed to
            // AdReporter with the same values.
            if (owner != null && owner.listener != null) {
                owner.listener.onAdFailed(owner,
                        windMillError.getErrorCode(),
                        windMillError.getMessage()
                );

                AdReporter.report(owner.adConfig, 4, windMillError.getErrorCode(), windMillError.getMessage());
            }
        }

        @Override
        public void onAdLoadSuccess(String s) {
            if (owner != null && owner.listener != null) {
                if (owner.adList != null) {
                    try {
                        // Any exception while building the item is swallowed, so an empty list
                        // falls through to the 992008 failure below.
                        owner.adList.add(new BannerAdItem(owner));
                    } catch (Throwable ignore) {}

                    if (owner.isValid()) {
                        owner.listener.onAdLoaded(owner);
                    } else {
                        owner.listener.onAdFailed(owner,
                                992008,
                                "渠道返回为空"
                        );
                    }
                }
            }
        }

        @Override
        public void onAdShown(AdInfo adInfo) {
            if (listenerItem != null) {
                // the exposure is reported only once per item
                if (!BannerAdItem.isExposed(listenerItem)) {
                    listenerItem.onAdShow();

                    // render and showAd reset this flag, so a new render or a move to another
                    // container lets the next onAdShown report once more.
                    BannerAdItem.setExposed(listenerItem, true);
                }
            }

            // After the first show the owner is dropped, so later load success or error callbacks
            // no longer reach the loader.
            owner = null;
        }

    }


    /**
     * Express ad item that owns the loaded WMBannerView. It takes the view from the loader at
     * construction, so it must be created while the loader still holds both the view and the
     * listener.
     */
    public static final class BannerAdItem extends BaseExpressAdItem {

        public WMBannerView bannerView;

        public final int width;

        public boolean exposed;

        /**
         * Order matters: the view and width are copied first, then this item is bound to the
         * listener, and only then are the loader's fields cleared.
         */
        public BannerAdItem(WindMillBannerAd owner) {
            super(owner);
            this.bannerView = owner.bannerView;
            this.width = owner.width;
            owner.bannerListener.bindItem(this);
            owner.bannerListener = null;
            owner.bannerView = null;
        }

        @Override
        public void render(@NonNull Activity activity) {
            // A null view means destroy or a failed render or show has already released it, so the
            // caller gets 993003.
            if (bannerView == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }

            // Resetting the flag lets the next onAdShown count as a fresh exposure.
            exposed = false;

            try {
                notifyRendered(bannerView);
            } catch (Throwable e) {
                Logger.error(e);
                reportError(993006, TAG + "_" + e.getClass().getSimpleName());
                // A failure releases the view, so any later render or show reports 993003.
                releaseView();
            }

        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams) {
            if (bannerView == null) {
                reportError(993003, "广告过期，请重新请求");
                return;
            }

            try {
                if (bannerView.getParent() != null) {
                    // already shown in this container
                    if (bannerView.getParent() == container) {
                        return;
                    }
                    // If the view cannot be detached from its old parent, showing stops without an
                    // error report.
                    try {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    } catch (Throwable ignore) {
                        return;
                    }
                }

                // The view is about to be attached anew, so the next show callback counts as a new
                // exposure.
                exposed = false;

                if (layoutParams != null) {
                    container.addView(bannerView,
                            layoutParams
                    );
                } else {
                    int loadWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (this.width > 0) {
                        loadWidth = DensityUtils
                                .dp2px(activity, this.width);
                    }
                    // height follows a 6.4:1 banner ratio when the width is known
                    int loadHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Example: if dp2px turns a width of 320 into 960 px, the view is added at 960
                    // by 150 px. With width 0, loadWidth stays MATCH_PARENT (-1), which is not
                    // above zero, so the height stays WRAP_CONTENT.
                    if (loadWidth > 0) {
                        loadHeight = (int) ((float) loadWidth / 6.4F);
                    }
                    container.addView(bannerView,
                            new ViewGroup.LayoutParams(loadWidth, loadHeight)
                    );
                }
            } catch (Throwable e) {
                Logger.error(e);
                reportError(993006, TAG + "_" + e.getClass().getSimpleName());
                // On failure the view is released so it is not left half-attached; later calls
                // report 993003.
                releaseView();
            }

        }

        /**
         * Releases the view and drops the reporter and interaction listener references held by the
         * base item.
         */
        @Override
        public void destroy() {
            releaseView();
            this.reporter = null;
            this.interactionListener = null;
        }


        /**
         * Detaches the view from any parent and then destroys it. Each step has its own try, so a
         * failed detach still destroys the view, and the field is nulled either way.
         */
        private void releaseView() {
            if (bannerView != null) {
                try {
                    ViewParent parent = bannerView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(bannerView);
                    }
                } catch (Throwable throwable) {
                    Logger.error(throwable);
                }

                try {
                    bannerView.destroy();
                } catch (Throwable throwable) {
                    Logger.error(TAG, "destroy error", throwable);
                }

                bannerView = null;
            }
        }

        /**
         * Static accessors used by BannerListener to read and set the once-per-exposure flag.
         */
        public static boolean isExposed(BannerAdItem item) {
            return item.exposed;
        }

        /**
         * Returns the value it stored.
         */
        public static boolean setExposed(BannerAdItem item, boolean isExposed) {
            return item.exposed = isExposed;
        }

    }

}
