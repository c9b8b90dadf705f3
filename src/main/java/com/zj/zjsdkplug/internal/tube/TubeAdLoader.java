/*
 * Loads a short-drama tube page through KsAdSDK and hands it to the host as a ZJTubeAd. loadAd
 * checks the slot and the SDK load manager, parses the slot id as a long, builds a KsScene and a
 * KSTubeParam from the config, and wraps the returned KsTubePage in a TubePageAd before reporting
 * to the load listener. TubePageAd forwards the SDK's page, video and interaction callbacks to the
 * host listeners, converting each ContentItem with toAdItem. Locked episodes are unlocked by
 * showing a rewarded ad through RewardAdShower, optionally after a dialog the host draws itself.
 * release destroys the page and clears every listener, and the adapters read the listener fields
 * at event time, so events arriving after release are dropped.
 */
package com.zj.zjsdkplug.internal.tube;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.KSTubeData;
import com.kwad.sdk.api.tube.KSTubeParam;
import com.zj.zjsdk.api.v2.tube.ZJTubeAd;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdConfig;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdInteractionListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdItem;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdPageListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdUnlockCallback;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdVideoListener;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward.RewardAdShower;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.request.RequestLoader;
import com.zj.zjsdkplug.internal.utils.Functions;
import com.zj.zjsdkplug.internal.utils.Logger;

/**
 * getResult and isValid expose the TubePageAd built by loadAd, which stays null until the SDK
 * returns a page.
 */
public class TubeAdLoader implements AdLoader<ZJTubeAd> {
    public static final String TAG = "--1201";
    /**
     * Cleared at the end of the SDK request path in loadAd, whether it succeeded or failed; the
     * three early failure returns leave it set.
     */
    public RequestLoader.LoadListener<ZJTubeAd> loadListener;
    public TubePageAd ad;
    public final AdSlotConfig adSlot;
    public final ZJTubeAdConfig config;

    public TubeAdLoader(RequestLoader.LoadListener<ZJTubeAd> loadListener, AdSlotConfig adSlotConfig, ZJTubeAdConfig config) {
        this.loadListener = loadListener;
        this.adSlot = adSlotConfig;
        // A null config is replaced by a default-built one, so buildTubeParam and the TubePageAd
        // constructor can read its fields without null checks.
        this.config = config == null ? new ZJTubeAdConfig.Builder().build() : config;
    }

    @Override
    public ZJTubeAd getResult() {
        return this.ad;
    }

    @Override
    public boolean isValid() {
        // Only tells whether a page wrapper was created; release clears the wrapper's page but not
        // this field.
        return this.ad != null;
    }

    @Override
    public void loadAd() {
        // Without a listener nothing is loaded at all, since there would be nowhere to report the
        // outcome.
        if (this.loadListener != null) {
            if (this.adSlot == null) {
                // Code 992007 is shared by a missing slot and a slot id that does not parse.
                this.loadListener.onAdFailed(this, 992007, "渠道配置错误");
                return;
            }
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // A null load manager is treated as the SDK not being initialised yet and is reported
            // as 992006.
            if (loadManager == null) {
                this.loadListener.onAdFailed(this, 992006, "渠道初始化未完成");
                return;
            }
            long posId;
            try {
                // The slot id must be a decimal long: "12345" gives 12345L, while "abc" or a null
                // id throws NumberFormatException and is reported as 992007.
                posId = Long.parseLong(this.adSlot.slotId);
            } catch (NumberFormatException ne){
                this.loadListener.onAdFailed(this, 992007, "渠道配置错误");
                return;
            }
            try {
                KsScene scene;
                final KsScene.Builder builder = new KsScene.Builder((long) posId);
                scene = builder.build();
                // loadTubePage returns the page synchronously, so success is reported right after
                // wrapping it, with no separate SDK load callback.
                ad = new TubePageAd(this, loadManager.loadTubePage(scene, buildTubeParam(config)));
                loadListener.onAdLoaded(TubeAdLoader.this);
            } catch (Throwable t) {
                Logger.error(TAG, "loadContentPage error", t);
                // The message carries the exception's simple class name, for example
                // "--1201_NullPointerException".
                loadListener.onAdFailed(TubeAdLoader.this, 992002, "--1201_"+t.getClass().getSimpleName());
            }
            loadListener = null;
        }
    }

    /**
     * Maps the host config onto the SDK's tube parameters. The title-bar flag is inverted, so
     * isHideTitleBar true gives setShowTitleBar(false). The unlock-dialog close step, auto-open
     * play page and detail page mode are fixed values rather than config values.
     */
    public static KSTubeParam buildTubeParam(ZJTubeAdConfig c) {
        return KSTubeParam.obtain()
                .setFreeEpisodeCount(c.freeEpisodeCount)
                .setUnlockEpisodeCount(c.unlockEpisodeCount)
                .setShowTitleBar(!c.isHideTitleBar)
                .setUserId(c.userId)
                .setDisableUnLockTipDialog(c.isDisableUnlockTipDialog)
                .setUnLockTipDialogCloseNextStep(2)
                .setDisableAutoOpenPlayPage(false)
                .setDisableShowTubePanelEntry(c.isDisableShowTubePanelEntry)
                .setDetailPageMode(0)
                .setHideDetailTitleBar(c.isHideDetailTitleBar)
                .setHideDetailBottomTitle(c.isHideDetailBottomTitle)
                .setHideDetailBottomDesc(c.isHideDetailBottomDesc)
                .setHideDetailPlaySeekbar(c.isHideDetailPlaySeekbar);
    }

    @Override
    public AdSlotConfig getConfig() {
        return this.adSlot;
    }

    /**
     * Holds the SDK page together with the host's page, video and interaction listeners, and
     * adapts SDK events to them.
     */
    public static class TubePageAd extends ZJTubeAd {
        public final AdSlotConfig adSlot;
        public KsTubePage tubePage;
        public ZJTubeAdPageListener pageListener;
        public ZJTubeAdVideoListener videoListener;
        public ZJTubeAdInteractionListener interactionListener;
        /**
         * Copied from the config when the wrapper is built, so later edits to that config's flag
         * do not change the unlock flow of this page.
         */
        public final boolean disableUnlockTipDialog;

        public TubePageAd(TubeAdLoader adLoader, KsTubePage tubePage) {
            this.adSlot = adLoader.adSlot;
            this.disableUnlockTipDialog = adLoader.config.isDisableUnlockTipDialog;
            this.tubePage = tubePage;
        }

        /**
         * Caches the fragment found by getFragmentObject; release resets it to null.
         */
        public Object fragmentObj = null;

        // The fragment is looked up reflectively and cached after the first success.
        public Fragment getFragmentObject() {
            if (fragmentObj == null) {
                try {
                    // Calls getFragment by reflection. On any exception the error is logged and
                    // null is returned, and because the cache stays null the lookup is retried on
                    // the next call. After release the null page makes this throw, so the method
                    // returns null.
                    fragmentObj = tubePage.getClass().getMethod("getFragment").invoke(tubePage);
                } catch (Exception xe) {
                    Logger.warn(TAG, "getFragment error", xe);
                }
            }
            return (Fragment) fragmentObj;
        }

        public boolean onBackPressed() {
            // Returns false once the page has been released, letting the host handle back
            // navigation itself.
            return this.tubePage != null && this.tubePage.onBackPressed();
        }

        public void onResume() {
            if (this.adSlot != null) {
                // Only reports the resume for the slot; the SDK page is not told anything here.
                AdReporter.reportResume(this.adSlot);
            }
        }

        public void onDestroy() {
            // Destroying the host screen releases the SDK page and drops all listeners.
            release();
        }

        public void setPageListener(@NonNull ZJTubeAdPageListener pageListener) {
            // The listener is stored even when there is no page, but it is then never registered
            // with the SDK. The adapter reads the field on each event, so a later release silences
            // it.
            this.pageListener = pageListener;
            if (this.tubePage != null) {
                this.tubePage.setPageListener(new KsContentPage.PageListener() {
                    public void onPageEnter(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.pageListener != null) {
                            TubePageAd.this.pageListener.onPageEnter(toAdItem(contentItem));
                        }
                    }

                    public void onPageResume(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.pageListener != null) {
                            TubePageAd.this.pageListener.onPageResume(toAdItem(contentItem));
                        }
                    }

                    public void onPagePause(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.pageListener != null) {
                            TubePageAd.this.pageListener.onPagePause(toAdItem(contentItem));
                        }
                    }

                    public void onPageLeave(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.pageListener != null) {
                            TubePageAd.this.pageListener.onPageLeave(toAdItem(contentItem));
                        }
                    }
                });
            }
        }

        public void setVideoListener(@NonNull ZJTubeAdVideoListener videoListener) {
            // Same pattern as setPageListener: the field is stored first and the adapter checks it
            // for null on every video event.
            this.videoListener = videoListener;
            if (this.tubePage != null) {
                this.tubePage.setVideoListener(new KsContentPage.VideoListener() {
                    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.videoListener != null) {
                            TubePageAd.this.videoListener.onVideoPlayStart(toAdItem(contentItem));
                        }
                    }

                    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.videoListener != null) {
                            TubePageAd.this.videoListener.onVideoPlayResume(toAdItem(contentItem));
                        }
                    }

                    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.videoListener != null) {
                            TubePageAd.this.videoListener.onVideoPlayPaused(toAdItem(contentItem));
                        }
                    }

                    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                        if (TubePageAd.this.videoListener != null) {
                            TubePageAd.this.videoListener.onVideoPlayCompleted(toAdItem(contentItem));
                        }
                    }

                    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i2) {
                        if (TubePageAd.this.videoListener != null) {
                            TubePageAd.this.videoListener.onVideoPlayError(toAdItem(contentItem), i, i2);
                        }
                    }
                });
            }
        }

        public void setInteractionListener(@NonNull ZJTubeAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            if (this.tubePage != null) {
                this.tubePage.setPageInteractListener(new KsTubePage.InteractListener() {
                    @Override
                    public boolean isNeedBlock(KsContentPage.ContentItem contentItem) {
                        // The SDK blocks playback of an item only when its episode is locked.
                        return contentItem.tubeData.isLocked();
                    }

                    @Override
                    public void showAdIfNeeded(Activity activity, KsContentPage.ContentItem contentItem, KsTubePage.RewardCallback rewardCallback) {
                        if (TubePageAd.this.interactionListener != null) {
                            // With the SDK's own unlock tip dialog disabled, the host draws its
                            // own dialog and answers through the callback; otherwise the rewarded
                            // ad is shown directly.
                            if (disableUnlockTipDialog) {
                                TubePageAd.this.interactionListener.showCustomUnlockDialog(activity, toAdItem(contentItem), new ZJTubeAdUnlockCallback() {
                                    @Override
                                    public void callback(boolean isUnlock) {
                                        if (isUnlock) {
                                            showRewardUnlock(activity, contentItem, rewardCallback);
                                        } else {
                                            // A declined unlock fails the SDK reward with 2 and
                                            // reports -5 to the host.
                                            rewardCallback.onRewardFail(2);
                                            if (TubePageAd.this.interactionListener != null) {
                                                TubePageAd.this.interactionListener.onUnlockError(-5, "用户主动取消");
                                            }
                                        }
                                    }
                                });
                            } else{
                                showRewardUnlock(activity, contentItem, rewardCallback);
                            }
                        } else {
                            // With no interaction listener the reward is granted at once, so
                            // locked episodes open without an ad.
                            rewardCallback.onRewardArrived();
                        }
                    }

                    @Override
                    public void onTubeChannelClick(KSTubeChannelData channelData) {
                    }
                });
            }
        }

        public final void showRewardUnlock(Activity activity, KsContentPage.ContentItem contentItem, KsTubePage.RewardCallback rewardCallback) {
            // The host chooses the rewarded-ad position for each item, for example per episode.
            final String adPosId = interactionListener.getUnlockAdPosId(toAdItem(contentItem));
            // A null or empty position id fails the unlock with -3 without showing anything.
            if (TextUtils.isEmpty(adPosId)) {
                rewardCallback.onRewardFail(2);
                interactionListener.onUnlockError(-3, "广告位ID不存在，或广告位类型不匹配");
            } else {
                RewardAdShower.show(activity, adPosId, new Functions.Function2<Void, Integer, String>() {
                    @Override
                    public Void call(Integer p1, String p2) {
                        // -1 means the reward was granted, lower codes are failures
                        if(p1 == -1) {
                            rewardCallback.onRewardArrived();
                            if (interactionListener != null) {
                                interactionListener.onUnlockSuccess();
                            }
                        } else if (p1 < -1) {
                            rewardCallback.onRewardFail(2);
                            if (interactionListener != null) {
                                interactionListener.onUnlockError(p1, p2);
                            }
                        }
                        return null;
                    }
                });
            }
        }

        /**
         * Copies the SDK item into the host type. When tubeData is null only id, position and
         * videoDuration are set, and the tube fields keep their defaults.
         */
        public static ZJTubeAdItem toAdItem(KsContentPage.ContentItem contentItem) {
            ZJTubeAdItem item = new ZJTubeAdItem();
            item.id = contentItem.id;
            item.position = contentItem.position;
            item.videoDuration = contentItem.videoDuration;
            KSTubeData tubeData = contentItem.tubeData;
            if (tubeData != null) {
                item.authorId = tubeData.getAuthorId();
                item.authorName = tubeData.getAuthorName();
                item.tubeId = tubeData.getTubeId();
                item.tubeName = tubeData.getTubeName();
                item.episodeNumber = tubeData.getEpisodeNumber();
                item.totalEpisodeCount = tubeData.getTotalEpisodeCount();
                item.playCount = tubeData.getPlayCount();
                item.coverUrl = tubeData.getCoverUrl();
                item.isFinished = tubeData.isFinished();
                item.isLocked = tubeData.isLocked();
                item.freeEpisodeCount = tubeData.getFreeEpisodeCount();
                item.unlockEpisodeCount = tubeData.getUnlockEpisodeCount();
            }
            return item;
        }

        public static ZJTubeAdItem buildAdItem(KsContentPage.ContentItem contentItem) {
            // Alias for toAdItem.
            return toAdItem(contentItem);
        }

        /**
         * Errors from destroy are swallowed so that the listeners and the cached fragment are
         * still cleared; a second call finds the page already null and only clears the fields
         * again.
         */
        public final void release() {
            if (this.tubePage != null) {
                try {
                    this.tubePage.destroy();
                } catch (Throwable th) {
                }
                this.tubePage = null;
            }
            this.interactionListener = null;
            this.pageListener = null;
            this.videoListener = null;
            fragmentObj = null;
        }
    }
}
