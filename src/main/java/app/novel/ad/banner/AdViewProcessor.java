/*
 * Builds and fills an ad view that sits inside the reader or a list. createAdView inflates a root
 * layout and finds its child containers, and bindAdContent then chooses how to render the loaded
 * ad data. For type 1 data it tries a vertical video, then a large video, then a banner image,
 * then a text view built from the slot info; if none of them works, it hides the ad on the main
 * thread. adState moves through 0, 1 and 2, and many steps send "updateAdBitmap" to the reader
 * engine after the views change. Static accessors let same-package callback classes reach the
 * fields, and the static player caches and page-view timing are shared by every instance.
 */
package app.novel.ad.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.baidu.searchbox.novel.ad.inner.widget.NovelAdInnerJiliTextView;
import com.baidu.searchbox.novel.ad.video.hv.NovelAdHvPlayer;
import com.baidu.searchbox.novel.ad.video.jv.widget.NovelAdJiliVideoView;
import com.baidu.searchbox.novel.ad.video.vv.NovelAdVvPlayer;
import com.baidu.searchbox.noveladapter.fresco.NovelContainerImageView;
import com.baidu.searchbox.story.ad.NovelAdRootView;
import com.example.novelaarmerge.R;

import java.util.List;

import app.app.novel.ad.AdInsideHelper;
import app.app.novel.ad.AdUtils;
import app.app.novel.ad.ThemeChangeEvent;
import app.app.novel.ad.app.AdConfig;
import app.app.novel.ad.app.AdFailureTracker;
import app.app.novel.ad.common.core.DataCallback;
import app.ad.info.AdBlock;
import app.ad.info.AdData;
import app.ad.info.AdDetail;
import app.ad.info.AdItem;
import novel.app.core.shelf.model.AdInfo;
import app.ad.info.AdStyle;
import app.app.novel.app.AdEventBus;
import app.app.novel.engine.ReaderEngine;
import app.app.novel.host.app.core.AdShowState;
import app.app.novel.host.runtime.AppContext;
import novel.sdk.core.theme.listener.NightModeListener;
import app.novel.shelf.ad.ShelfAdHelper;
import novel.app.core.business.data.local.ad.AbConfig;
import novel.app.core.business.data.local.ad.AdSlot;
import app.app.novel.media.core.app.core.JiliTextClickListener;
import app.app.novel.media.core.model.core.AdSwitch;
import app.app.novel.media.core.model.kit.AdPlayerSwitch;
import app.app.novel.media.event.kit.AppUtils;
import app.app.novel.novel.AdTextViewFactory;
import app.novel.sdk.util.device.DeviceCheck;
import app.app.novel.util.core.AdLog;

public class AdViewProcessor implements View.OnClickListener, NightModeListener {
    /**
     * Static key that registerAdStateListener subscribes play-state events under and that
     * releaseAllPlayers unregisters, so it is shared by every processor.
     */
    public static final Object eventKey = new Object();
    public NovelAdRootView rootView;
    public RelativeLayout adViewContainer;
    public RelativeLayout adBitmapContainer;
    public NovelAdInnerJiliTextView jiliTextView;

    /**
     * Set through setAdSlotInfo. Its entry supplies the extra value handed to both video
     * renderers, and the fallback text view in bindAdContent.
     */
    public AdSlot adSlotInfo;
    public AdInfo adData;
    public String adKey;
    /**
     * 0, 1 and 2 mean empty, preparing and ready, as logged by setAdState. createAdView reads it
     * to skip work that was already done.
     */
    public volatile int adState;
    /**
     * Both renderers are created in createAdView with !violationFlag. Until then they are null,
     * and the show methods skip binding.
     */
    public AdSwitch largeVideoRenderer;
    public AdPlayerSwitch verticalVideoRenderer;

    public RelativeLayout jiliTextLayout;
    public NovelContainerImageView bannerImageView;
    public String bannerImageUrl;

    public AdConfig adConfig;

    /**
     * When true, the show methods pick the "illegal" layouts. Page views are then not reported,
     * and the post-show invalidate and engine refresh are skipped.
     */
    public boolean violationFlag = false;
    public View adRootLayout;
    public AdContentListener contentListener;
    /**
     * Holds a reference to this processor, so data delivered through it reaches this instance.
     */
    public DataCallback<AdInfo> adDataListener = new AdDataCallback(this);

    /**
     * 释放缓存播放器
     */
    public static void releaseAllPlayers() {
        // Unregisters the shared event key first. Then it calls H() on each cached player and
        // nulls every static cache field of both switch classes, so a later bind finds no cached
        // player, container, detail or root view.
        if (eventKey != null) {
            AdEventBus.getInstance().unregister(eventKey);
        }

        if (AdSwitch.player != null) {
            NovelAdHvPlayer novelAdHvPlayer = AdSwitch.player;
            novelAdHvPlayer.H();
        }
        AdSwitch.player = null;
        AdSwitch.cachedContainer = null;
        AdSwitch.cachedAdDetail = null;
        AdSwitch.cachedRootView = null;
        AdSwitch.cachedConfig = null;
        AdSwitch.cachedListener = null;
        AdSwitch.cachedCallback = null;

        if (AdPlayerSwitch.player != null) {
            NovelAdVvPlayer novelAdVvPlayer = AdPlayerSwitch.player;
            novelAdVvPlayer.H();
        }
        AdPlayerSwitch.player = null;
        AdPlayerSwitch.cachedContainer = null;
        AdPlayerSwitch.cachedAdDetail = null;
        AdPlayerSwitch.cachedRootView = null;
    }

    public static void bindAdContent(AdViewProcessor viewProcessor) {
        // Without ad data nothing is bound: no tag is set, no listeners are added and no state
        // changes.
        if (viewProcessor.adData == null) {
            return;
        }
        // Marks the layout as needing full size by default. showVerticalVideo later overwrites
        // this tag from the AB config.
        if (viewProcessor.rootView != null) {
            viewProcessor.rootView.setTag(R.id.ad_layout_need_full, true);
        }
        AdStats.markBindStart();
        AdBlock adBlock = null;
        AdStyle adStyle = null;

        // The reward text row is shown only in mode two, only for a non-violating ad, and only
        // when the first unit of the block has a style. adConfig.extra is passed as "" when there
        // is no config. adStyle stays null unless this branch runs, and that null is what the
        // attach listener at the end receives.
        if (ShelfAdHelper.isModeTwo() && !viewProcessor.violationFlag
                    && viewProcessor.adData != null &&
                viewProcessor.adData.block != null &&
                viewProcessor.adData.block.units != null &&
                !viewProcessor.adData.block.units.isEmpty() &&
                viewProcessor.adData.block.units.get(0) != null &&
                viewProcessor.adData.block.units.get(0).style != null) {
                adBlock = viewProcessor.adData.block;
                adStyle = adBlock.units.get(0).style;
                String advName = adStyle.advName;
                JiliTextClickListener imageLoadListener = new JiliTextClickListener(adStyle,
                        viewProcessor.adConfig == null ? "" : viewProcessor.adConfig.extra);
                viewProcessor.jiliTextView.setAdvName(advName).setTapListener(imageLoadListener);
                viewProcessor.jiliTextLayout.setVisibility(View.VISIBLE);
                // Only outside list mode is the reader engine signalled with "updateAdBitmap"
                // after the row becomes visible.
                if (!AdUtils.isListMode()) {
                      ReaderEngine.getInstance(AppContext.getContext()).setEngineString("updateAdBitmap", "");
                }
            }

        if (viewProcessor.adData.type == 1) { // AFD广告
            // Starts as failed and is cleared only once a non-null first item exists. A later
            // fall-through past every render path sets it back to true.
            boolean hasErrorContent = true;
            AdData adData1 = AdInsideHelper.getAdData(viewProcessor.adData);
            if (adData1 != null) {
                List<AdItem> infoContent = adData1.items;
                if (infoContent != null && infoContent.size() != 0) {
                    final AdItem adItem = infoContent.get(0);
                    if (adItem != null) {
                        hasErrorContent = false;
                        AdDetail adDetail;
                        AbConfig abConfig = viewProcessor.adData.abConfig;
                        boolean verticalShown = false;
                        // The vertical check runs first and the large check runs only if it fails.
                        // Example: style "largeVideoDownloadVertical" with mode two off makes
                        // showVerticalVideo return false and record failure 3. The large and
                        // banner style tests do not match, so the code falls back to the text
                        // view, or to the error path when the slot item has a detail.
                        if (("largeVideoVertical".equals(adItem.style)
                                || "largeVideoDownloadVertical".equals(adItem.style))
                                && (adDetail = adItem.getDetail()) != null) {
                            // Copies the item's style and content data into the detail so the
                            // renderers know which layout type they are drawing.
                            adDetail.layoutType = adItem.style;
                            adDetail.verticalInfo = adItem.getContentData();
                            verticalShown = viewProcessor.showVerticalVideo(adDetail, abConfig);
                        }
                        if (!verticalShown) {
                            boolean largeShown = false;
                            if (("largeVideo".equals(adItem.style)
                                    || "largeVideoDownload".equals(adItem.style))
                                    && (adDetail = adItem.getDetail()) != null) {
                                adDetail.layoutType = adItem.style;
                                adDetail.verticalInfo = adItem.getContentData();
                                largeShown = viewProcessor.showLargeVideo(adDetail, abConfig);
                            }
                            // Because of short-circuiting, showBannerAd runs only when no large
                            // video was shown.
                            if (!largeShown && !viewProcessor.showBannerAd(adItem)) {
                                final AdSlot slotInfo = viewProcessor.adSlotInfo;
                                // The text view is the last resort. It is added only when the
                                // slot's entry item has no detail and both the root view and the
                                // container exist; any missing link counts as a failure.
                                if (slotInfo != null && slotInfo.entry != null &&
                                        slotInfo.entry.item != null &&
                                        slotInfo.entry.item.getDetail() == null &&
                                        viewProcessor.rootView != null &&
                                        viewProcessor.adViewContainer != null) {
                                    viewProcessor.adViewContainer.addView(
                                            AdTextViewFactory.create(!viewProcessor.violationFlag, false, slotInfo));
                                } else {
                                    hasErrorContent = true;
                                }
                            }
                        }
                        // On success the current night-mode colors are applied and the state
                        // becomes ready (2). The engine is signalled unless the ad is in list mode
                        // or violating.
                        if (!hasErrorContent) {
                            viewProcessor.onNightModeChanged(DeviceCheck.check());
                            viewProcessor.setAdState(2);
                            if (!AdUtils.isListMode() && !viewProcessor.violationFlag) {
                                  ReaderEngine.getInstance(AppContext.getContext()).setEngineString("updateAdBitmap", "");
                            }
                            AdLog.info("adinside", "step1 in host: make AFD ad suc");
                        }
                    }
                }
            }
            // Failure handling splits by mode: list mode marks the show as DISCARD and reports
            // "adcontenterror", while reader mode sets pendingHide. Both record failure code 3 and
            // post HideAdTask to the main thread.
            if (hasErrorContent) {
                if (AdUtils.isListMode()) {
                      AdInsideHelper.updateShowState(AdShowState.DISCARD);
                      AdInsideHelper.reportError("adcontenterror");
                } else {
                    AdStats.pendingHide = true;
                }
                AdLog.info("adinside", "show afd ad fail， hide ad");
                AdFailureTracker.record(3);
                AppUtils.runOnMain(new HideAdTask(viewProcessor));
            }
        } else if (viewProcessor.adData.type == 2) {
            // Type 2 data adds no views here; only the show state is set to SHOW.
            AdInsideHelper.updateShowState(AdShowState.SHOW);
        }
        // Runs for every data type, including failed binds, and replaces any earlier content
        // listener.
        viewProcessor.contentListener = new ProcessorContentListener(viewProcessor);
        viewProcessor.rootView.addOnAttachStateChangeListener(
                new AdStyleAttachListener(viewProcessor, adStyle));
        if (!viewProcessor.violationFlag && viewProcessor.rootView != null) {
            viewProcessor.rootView.invalidate();
        }
    }

    public final void reportAdPv() {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastShowTimeMillis;
        lastShowTimeMillis = currentTime;
        String pageId = PageTracker.getInstance().pageId;
        boolean differentPage = !TextUtils.equals(pageId, lastPageId);
        lastPageId = pageId;
        if (time < 1000 || !differentPage) {
            return;
        }
        if (AdUtils.isListMode() || violationFlag) {
            return;
        }
          AdStats.reportShow();
          AdStats.reportPv();
        AdLog.info("bannerAls", "adinside show pv");
    }

    public static long lastShowTimeMillis;
    public static String lastPageId;

    /**
     * Returns false without adding views when the root view or detail is missing. It also returns
     * false outside mode two, where it records failure 3. Otherwise it inflates the chosen
     * layouts, binds the renderer and returns true. Like showLargeVideo, it expects
     * adViewContainer to have been found by createAdView.
     */
    public final boolean showVerticalVideo(AdDetail adDetail, AbConfig abConfig) {
        if (rootView == null || adDetail == null) {
            return false;
        }
        if (!ShelfAdHelper.isModeTwo()) {
            AdFailureTracker.record(3);
            return false;
        }
        int layoutId;
        int layoutIdBitmap;
        // The view layout is chosen in this order: a violating ad gets the illegal layout, then
        // list mode or smallStyle gets the small layout, else the large one. The bitmap layout
        // depends only on smallStyle. Example: list mode with a null abConfig gives the small view
        // layout but the large bitmap layout.
        if (violationFlag) {
            layoutId = R.layout.novel_view_ad_inner_vertical_video_illegal;
        } else {
            if (AdUtils.isListMode() || (abConfig != null && abConfig.smallStyle)) {
                layoutId = R.layout.novel_view_ad_inner_vv_small;
            } else {
                layoutId = R.layout.novel_view_ad_inner_vv_large;
            }
        }
        if (abConfig != null && abConfig.smallStyle) {
            layoutIdBitmap = R.layout.novel_view_ad_inner_vv_small_bitmap;
        } else {
            layoutIdBitmap = R.layout.novel_view_ad_inner_vv_large_bitmap;
        }
        adViewContainer.addView(LayoutInflater.from(AppContext.getContext())
                .inflate(layoutId, null));
        if (adBitmapContainer != null) {
            adBitmapContainer.addView(LayoutInflater.from(AppContext.getContext())
                    .inflate(layoutIdBitmap, null));
        }
        if (verticalVideoRenderer != null) {
            // The extra value becomes null when either the slot info or its entry is null.
            verticalVideoRenderer.bind(adDetail, rootView,
                    adSlotInfo == null ? null : adSlotInfo.entry == null ? null : adSlotInfo.entry.extraValue,
                    abConfig);
        }
        // Replaces the default set in bindAdContent: the layout needs full size only when the AB
        // config asks for the small or compact style.
        rootView.setTag(R.id.ad_layout_need_full,
                abConfig != null && (abConfig.smallStyle || abConfig.compactStyle));
        // Marks the video as shown whether or not the ad is violating, unlike showLargeVideo.
        AdStats.markVideoShown();
        return true;
    }

    public AdDetail getCurrentAdContent() {
        // Walks slot, entry and item, and returns null if any link is missing.
        if (adSlotInfo != null && adSlotInfo.entry != null && adSlotInfo.entry.item != null) {
            AdDetail adDetail = adSlotInfo.entry.item.getDetail();
            return adDetail;
        }
        return null;
    }

    /**
     * Has the same guards and return meaning as showVerticalVideo. Here the layout is chosen from
     * the detail's layoutType rather than from the AB config.
     */
    public final boolean showLargeVideo(AdDetail adDetail, AbConfig abConfig) {
        if (rootView == null || adDetail == null) {
            return false;
        }
        if (!ShelfAdHelper.isModeTwo()) {
            AdFailureTracker.record(3);
            return false;
        }
        int layoutId;
        int layoutIdBitmap;
        // Only "largeVideoDownload" selects the download layouts; "largeVideo" and any other value
        // use the plain ones. The bitmap layout ignores violationFlag.
        if ("largeVideoDownload".equals(adDetail.layoutType)) {
            if (violationFlag) {
                layoutId = R.layout.novel_view_ad_inner_large_video_download_illegal;
            } else {
                layoutId = R.layout.novel_view_ad_inner_large_video_download;
            }
            layoutIdBitmap = R.layout.novel_view_ad_inner_large_video_download_bitmap;
        } else {
            if (violationFlag) {
                layoutId = R.layout.novel_view_ad_inner_large_video_illegal;
            } else {
                layoutId = R.layout.novel_view_ad_inner_large_video;
            }
            layoutIdBitmap = R.layout.novel_view_ad_inner_large_video_bitmap;
        }
        adViewContainer.addView(LayoutInflater.from(AppContext.getContext())
                .inflate(layoutId, null));
        if (adBitmapContainer != null) {
            adBitmapContainer.addView(LayoutInflater.from(AppContext.getContext())
                    .inflate(layoutIdBitmap, null));
        }
        if (largeVideoRenderer != null) {
            largeVideoRenderer.bind(adDetail, rootView,
                    adSlotInfo == null ? null : adSlotInfo.entry == null ? null : adSlotInfo.entry.extraValue,
                    abConfig);
        }
        // A violating ad is reported as an illegal show, and only a normal one marks the video as
        // shown.
        if (violationFlag) {
            AdInsideHelper.reportIllegalShow();
        } else {
            AdStats.markVideoShown();
        }
        return true;
    }

    public void createAdView(Context context) {
        AdLog.info("adinside", "step1.1 in host: makeAdView");
        // Once the state is ready, the existing views are kept and nothing is inflated again.
        if (adState == 2) {
            return;
        }
        int layoutId;
        layoutId = getAdLayoutId();
        // Each call replaces the root view and every container reference. The layout comes from
        // getAdLayoutId, so it changes with violationFlag and list mode.
        rootView = (NovelAdRootView) LayoutInflater.from(AppContext.getContext())
                .inflate(layoutId, null);
        if (rootView != null) {
            rootView.setAdViewProcessor(this);
            adRootLayout = rootView.findViewById(R.id.ad_root_layout);
            adViewContainer = rootView.findViewById(R.id.ad_view_container);
            if (adViewContainer != null) {
                adViewContainer.setTag("ad_view_container");
            }
            adBitmapContainer = rootView.findViewById(R.id.ad_view_container_bitmap);
            jiliTextView = rootView.findViewById(R.id.ad_jili_text_view);
            jiliTextLayout = rootView.findViewById(R.id.ad_jili_text_view_layout);
        }
        // Clicks on the ad root layout go to onClick.
        if (adRootLayout != null) {
            adRootLayout.setOnClickListener(this);
        }
        final AdActionHandler adActionListener = new AdActionHandler(this);
        // This listener is added before the preparing check. So a call made while the state is 1
        // still re-inflates the views and attaches a listener, but skips renderer creation and the
        // rest of setup.
        rootView.addOnAttachStateChangeListener(new AdAttachListener(this, adActionListener));

        if (adState == 1) {
            return;
        }

        // The renderers are created only on this first full pass. The state passes through 1 and
        // reaches 2 within the same call.
        largeVideoRenderer = new AdSwitch(!violationFlag);
        verticalVideoRenderer = new AdPlayerSwitch(!violationFlag);
        setAdState(1);
        if (rootView != null) {
            rootView.setTag(R.id.ad_layout_need_full, true);
        }
        if (!AdUtils.isListMode()) {
              ReaderEngine.getInstance(AppContext.getContext()).setEngineString("updateAdBitmap", "");
        }
        onNightModeChanged(DeviceCheck.check());
        setAdState(2);
        if (!AdUtils.isListMode() && !violationFlag) {
              ReaderEngine.getInstance(AppContext.getContext()).setEngineString("updateAdBitmap", "");
        }
        // A second attach listener is added to the same root view, separate from the action
        // listener above.
        rootView.addOnAttachStateChangeListener(new AdViewAttachListener(this));
        if (!violationFlag && rootView != null) {
            rootView.invalidate();
        }
    }

    // 供同包回调类使用的静态访问方法
    public static AdSlot setAdSlotInfo(AdViewProcessor viewProcessor, AdSlot slotInfo) {
        // Returns the stored value so the call can also serve as an expression; setAdData does the
        // same.
        viewProcessor.adSlotInfo = slotInfo;
        return slotInfo;
    }

    public static AdInfo setAdData(AdViewProcessor viewProcessor, AdInfo adData) {
        viewProcessor.adData = adData;
        return adData;
    }

    public static void registerVideoEvent(AdViewProcessor viewProcessor, AdStyle adStyle) {
        viewProcessor.registerVideoEvent(adStyle);
    }

    public static boolean isViolation(AdViewProcessor viewProcessor) {
        return viewProcessor.violationFlag;
    }

    public static AdInfo getAdData(AdViewProcessor viewProcessor) {
        return viewProcessor.adData;
    }

    public static void registerThemeListener(AdViewProcessor viewProcessor) {
        viewProcessor.registerThemeListener();
    }

    public static void registerAdStateListener(AdViewProcessor viewProcessor) {
        viewProcessor.registerAdStateListener();
    }

    public static AdSlot getAdSlotInfo(AdViewProcessor viewProcessor) {
        return viewProcessor.adSlotInfo;
    }

    public static AdConfig getAdConfig(AdViewProcessor viewProcessor) {
        return viewProcessor.adConfig;
    }

    public static String getAdKey(AdViewProcessor viewProcessor) {
        return viewProcessor.adKey;
    }

    public static AdSwitch getLargeVideoRenderer(AdViewProcessor viewProcessor) {
        return viewProcessor.largeVideoRenderer;
    }

    public static AdPlayerSwitch getVerticalVideoRenderer(AdViewProcessor viewProcessor) {
        return viewProcessor.verticalVideoRenderer;
    }

    public static void reportAdPv(AdViewProcessor viewProcessor) {
        viewProcessor.reportAdPv();
    }

    public final int getAdLayoutId() {
        // Violating ads and list mode share the portrait list-view container; every other case
        // uses the empty container.
        if (this.violationFlag || AdUtils.isListMode()) {
            return R.layout.novel_inner_ad_container_portrait_listview_layout;
        } else {
            return R.layout.novel_ad_empty_container;
        }
    }

    public void setAdState(int state) {
        // Every state change is logged with its numeric value before it is stored.
        AdLog.info("adinside", "step2 in host: updateAdState 0-empty 1-preparing 2-ready = "
                + state);
        this.adState = state;
    }

    public boolean isAdDisabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // Does nothing until createAdView has made a root view.
        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();
        context.getResources();

        // The background color comes from AdInsideHelper.getBackgroundColor for the root view's
        // context, not from the isNight argument.
        int ll_badge_bg_color = AdInsideHelper.getBackgroundColor(context);

        try {
            if (adRootLayout != null) {
                adRootLayout.setBackgroundColor(ll_badge_bg_color);
            }

            // The banner image is reloaded, and its parent recolored, only after showBannerAd has
            // built the banner and stored a non-empty URL.
            if (null != bannerImageView && !TextUtils.isEmpty(bannerImageUrl)) {
                bannerImageView.setImageURI(bannerImageUrl);

                ViewParent viewParent = bannerImageView.getParent();
                if (viewParent instanceof View) {
                    ((View) viewParent).setBackgroundColor(ll_badge_bg_color);
                }
            }
            // The engine is signalled even when neither view changed. Any exception in this block
            // is logged and swallowed, so the caller goes on.
            ReaderEngine.getInstance(AppContext.getContext()).setEngineString("updateAdBitmap",
                    "");
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    public final void registerAdStateListener() {
        // Subscribes under the static eventKey, so releaseAllPlayers can drop it.
        AppUtils.subscribe(eventKey, NovelAdJiliVideoView.PlayStateEvent.class, new JiliVideoEventHandler(this));
    }

    public final void registerVideoEvent(final AdStyle adStyle) {
        // Subscribes with this instance as key, so each processor gets its own play-event handler
        // bound to the given style.
        AppUtils.subscribe(this, NovelAdJiliVideoView.PlayEvent.class, new ChapterClickHandler(this, adStyle));
    }

    public final void registerThemeListener() {
        // Subscribes under the fixed tag "EVENT_TAG_THEME_CHANGE" rather than a per-instance key.
        AppUtils.subscribe("EVENT_TAG_THEME_CHANGE",
                ThemeChangeEvent.class,
                new ThemeChangeHandler(this));
    }

    public void resetAdState() {
        this.setAdState(0);
    }

    public final boolean showBannerAd(AdItem adItem) {
        // Accepts only a non-null item of style "banner" that has at least one image, and only
        // when a root view exists. Any other case returns false, so bindAdContent falls back to
        // the text view.
        if (adItem == null) {
            return false;
        }
        if (!"banner".equals(adItem.style)) {
            return false;
        }
        if (adItem.images == null || adItem.images.size() == 0) {
            return false;
        }

        if (rootView == null) {
            return false;
        }

        AdLog.info("ReaderAdViewProcessor", "showBanner ad");

        // The banner is built only on the first call. That call clears the root view, sets 20dp
        // top and 4dp bottom padding, and keeps the first image URL. Later calls reuse the stored
        // view and URL, so a new item's image is not picked up.
        if (bannerImageView == null) {
            rootView.removeAllViews();
            rootView.setPadding(0, rootView.getResources().getDimensionPixelSize(R.dimen.novel_dimens_20dp),
                    0, rootView.getResources().getDimensionPixelSize(R.dimen.novel_dimens_4dp));
            View itemBannerContainer = LayoutInflater.from(rootView.getContext())
                    .inflate(R.layout.reader_ad_banner, rootView, false);
            bannerImageView = itemBannerContainer.findViewById(R.id.ad_banner_inside);
            bannerImageUrl = adItem.images.get(0);
            bannerImageView.setOnClickListener(new BannerClickListener(this, adItem));

            rootView.addView(itemBannerContainer,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // The show event is reported on every successful call, including calls that reuse an
        // existing banner.
        AdInsideHelper.reportEvent("show", "yunyingencodechapter");
        bannerImageView.setImageURI(bannerImageUrl);

        return true;
    }

}
