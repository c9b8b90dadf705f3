/*
 * Runs the reader's vertical scroll mode: a list of chapter pages backed by a PageAdapter, whose
 * first visible page sets the adapter's current chapter index and offset. When the list settles,
 * onScrollStateChanged binds ad views, sends the ad layer a page check, stores the position and
 * queues a prefetch on a single-thread executor. A tap on the list goes to handleSwipeEnd, which
 * turns a tap near the top or bottom into a one-page animated scroll and may load the neighbouring
 * chapter through navigatePage. While auto-scroll runs, the list paints two page bitmaps through
 * AutoScrollController instead of its children. The static field current holds the last controller
 * built, and the nested Runnable classes carry work onto the list, the UI thread or the worker.
 */
package app.reader.autoscroll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.example.novelaarmerge.R;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ShiftPageListView;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import common.util.ReaderUtils;
import app.common.util.StringUtils;
import novel.base.book.api.delegate.EventBus;
import app.novel.book.model.CpInfo;
import novel.sdk.reader.api.ReadStatus;
import app.novel.book.model.ReadPosition;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.reader.adlayer.AdHost;
import app.reader.adlayer.AdManager2;
import novel.reader.sdk.ad.AdBannerHost;
import app.reader.adlayer.AdViewCache;
import app.novel.book.model.ad.PreChapterAdState;
import app.reader.menu.MenuController;
import app.reader.menu.ReaderAccess;
import app.novel.book.model.core.ReaderContext;
import app.novel.book.model.util.AdLog;
import app.novel.support.ReaderUsageTracker;
import app.novel.book.model.ui.source.CpManager;
import reader.ui.text.model.page.ChapterInfo;
import org.velnonor.android.fbreader.FBReader;
import reader.core.engine.base.app.ActionRegistry;
import app.reader.cache.CacheStatus;
import reader.core.engine.text.model.ProgressTracker;
import reader.ui.control.ReaderController;
import reader.core.engine.text.view.BookTextView;
import app.reader.failedpage.ChapterPage;
import reader.ui.text.model.page.PageElementType;
import app.reader.failedpage.Paragraph;
import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * Listens to the list's scroll events once initListView registers it. Most members return early
 * while the list or adapter is still null.
 */
public class ShiftPageViewController implements AbsListView.OnScrollListener {

    /**
     * Built lazily by initListView; it stays null until then.
     */
    public ShiftPageListView listView;
    public ImageView headerImage;
    public ImageView footerImage;
    public Context context;
    /**
     * The last bitmap rendered from an ad view by getPageBitmap, passed back as the target of the
     * next render. DrawPagesTask also sets it to the page turned to.
     */
    public Bitmap cachedBitmap;
    public ViewGroup parentView;
    /**
     * Created in the constructor, so it is set before initListView hands it to the list.
     */
    public PageAdapter adapter;
    public View adView;
    /**
     * The list's last visible position at the previous onScroll that ran to its end. A step of
     * exactly one past it starts the pre-chapter ad countdown.
     */
    public int lastVisibleIndex;
    /**
     * The top of the list's last child when onScroll first measured it with the pre-chapter ad on;
     * 0 means nothing recorded yet.
     */
    public int firstChildTop;
    /**
     * Runs PrefetchTask jobs one after another; runInBackground builds a new one when it is null,
     * shut down or terminated.
     */
    public ExecutorService worker;
    /**
     * Holds the page height in pixels; a height of 0 means the list has not been measured yet.
     */
    public PageState pageState;
    /**
     * The chapter index onModelChanged last handled, so each chapter is handled once;
     * onPayRequired sets it to -1 to force another run.
     */
    public int currentModelIndex;
    /**
     * Start time of the current read-velocity window in onPageChanged; 0 means no window has
     * started.
     */
    public long velocityStartTime;
    /**
     * List position at the start of the read-velocity window.
     */
    public int velocityStartPage;
    /**
     * Time of the previous pending-chapter hit in onScroll, used to space position jumps at least
     * 2000 ms apart.
     */
    public long lastStoreTime = -1L;
    /**
     * The chapter a backward navigatePage last aimed at, or -1; it is static, so all controllers
     * share it.
     */
    public static int lastBackPage = -1;
    /**
     * The chapter index seen by the previous onPageChanged; -1 before the first call.
     */
    public int lastPageIndex = -1;
    /**
     * Time of the last chapter-change report, used to space reports at least 2000 ms apart.
     */
    public long lastCalcTime = -1L;
    /**
     * While true, checkAdReady returns false without touching the ad page flag.
     */
    public static boolean suspended;
    /**
     * The chapter index for which "checkAd" was last sent, so the command goes out once per
     * chapter change.
     */
    public int lastAdPage = -1;
    /**
     * Time of the last vscroll report; reports are sent at least 5000 ms apart.
     */
    public long lastAnalyticsTime = 0L;
    /**
     * Set on every onPageChanged and compared with lastAnalyticsTime.
     */
    public long lastScrollTime = 0L;
    /**
     * Touch coordinates written by PagedListView on down and up, used to tell a tap from a drag.
     */
    public float dragStartX;
    public float dragStartY;
    public float dragEndY;
    /**
     * While true, onBookLoaded stops before it shows the list; the constructor and onResumeView
     * clear it.
     */
    public static boolean locked;
    /**
     * The scroll view made last; see getInstance.
     */
    public static ShiftPageViewController current;
    /**
     * The list's last scroll state (0 idle), as onScrollStateChanged gave it.
     */
    public int scrollState;

    /**
     * True only when a reader widget supplies a context, the scroll flag is on and the animation
     * type is 3.
     */
    public static boolean isShiftModeEnabled() {
        return getContext() != null && ReaderManager.scrollEnabled
                && ReaderManager.getInstance(getContext()).getAnimationType() == 3;
    }

    /**
     * True when the first visible position is past 0, meaning an earlier page is already in the
     * list to scroll back to.
     */
    public boolean canScrollBack() {
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the menu controller's isHiding result, or false without a widget or menu controller.
     */
    public static boolean isMenuVisible(ShiftPageViewController controller) {
        MenuController menuController = controller.getMenuController();
        if (menuController != null) {
            return menuController.isHiding();
        }
        return false;
    }

    public static void hideMenu(ShiftPageViewController controller) {
        MenuController menuController = controller.getMenuController();
        if (menuController != null) {
            menuController.hide();
        }
    }

    /**
     * deltaY is the tap's y on the list, not a distance. With a height of 2000, a tap at y 300
     * (inside 0 to 500) scrolls back one page, first loading the previous chapter when nothing is
     * above. A tap at y 1600 (above 1400) scrolls forward one page. Any other tap stores the
     * position and then closes the menu or repaints.
     */
    public static void handleSwipeEnd(ShiftPageViewController controller, float deltaY, int screenHeight) {
        if (deltaY > 0 && deltaY < screenHeight * 0.25) {
            if (!controller.canScrollBack()) {
                controller.navigatePage(false);
            }
            controller.scrollByPage(false);
        } else if (deltaY > screenHeight * 0.7) {
            // Read before the scroll is requested. The scroll itself runs after a 300 ms delay, so
            // this still shows whether the list was already at its last item.
            int visibleIndex = controller.listView.getLastVisiblePosition();
            int max = controller.adapter.getCount() - 1;
            controller.scrollByPage(true);
            if (visibleIndex >= max) {
                controller.navigatePage(true);
                controller.preloadPage();
            }
        } else {
            controller.updateCurrentPosition();
            if (controller.isMenuOpen()) {
                controller.toggleMenu();
            } else {
                controller.refreshReader();
            }
        }
    }

    /**
     * Null when no reader controller is current or it has no view widget; many callers use this to
     * stop early.
     */
    public static ZLAndroidWidget getReaderWidget() {
        ActionRegistry controller = (ReaderController) ReaderContext.currentController;
        if (controller == null) {
            return null;
        }
        Object widget = controller.getViewWidget();
        if (widget == null) {
            return null;
        }
        return (ZLAndroidWidget) widget;
    }

    /**
     * Each auto-scroll frame needs the first two visible pages, both Ready or AD. Their position
     * becomes the reading position, and AutoScrollController.instance is created on first use. If
     * the pages are missing or not ready, auto-scroll is stopped.
     */
    public static void drawPages(ShiftPageViewController controller, Canvas canvas) {
        if (controller.listView != null && controller.adapter != null) {
            ChapterPage page1 = controller.adapter.getItem(controller.listView.getFirstVisiblePosition());
            ChapterPage page2 = controller.adapter.getItem(controller.listView.getFirstVisiblePosition() + 1);
            if (page1 != null && page2 != null && (page1.state == PageElementType.Ready
                    || page1.state == PageElementType.AD) && (page2.state == PageElementType.Ready
                    || page2.state == PageElementType.AD)) {
                controller.setPosition(page1.chapterIndex, page1.chapterOffset);
                Bitmap bitmap1 = controller.getPageBitmap(page1);
                Bitmap bitmap2 = controller.getPageBitmap(page2);
                if (bitmap1 != null && bitmap2 != null) {
                    if (AutoScrollController.instance == null) {
                        AutoScrollController.instance = new AutoScrollController();
                    }
                    AutoScrollController.instance.drawFrame(bitmap1, bitmap2, canvas);
                }
                // If a bitmap is still missing, it returns without stopping auto-scroll;
                // getPageBitmap has asked the adapter to render any Ready page it lacked.
                return;
            }
        }
        AutoScrollController.businessStopScroll();
    }

    /**
     * Does nothing without an adapter, a list or a last visible page; otherwise it calls
     * PageAdapter.getPageCache().
     */
    public void preloadPage() {
        if (adapter != null && listView != null) {
            ChapterPage lastPage = adapter.getItem(listView
                    .getLastVisiblePosition());
            if (lastPage == null) {
                return;
            }
            int chapterIndex = lastPage.chapterIndex;
            PageAdapter.getPageCache();
        }
    }

    /**
     * Scrolls one page, less twice the header and footer height. For example, a 1920 px page with
     * 60 px headers scrolls 1800 px over 1000 ms, after 300 ms. If the height is still 0,
     * ScrollToPageTask is posted to the list to measure it first and then scroll.
     */
    public void scrollByPage(boolean isNext) {
        int offsetToCenter = 0;
        ZLAndroidWidget widget = getReaderWidget();
        if (widget != null) {
            offsetToCenter = widget.getHeaderAndFooterHeight();
        }
        if (pageState == null) {
            pageState = new PageState();
        }
        // scrollByPage creates pageState when it is null, so this read does not fail.
        int pageHeight = pageState.height;
        if (pageHeight == 0) {
            listView.post(new ScrollToPageTask(this, offsetToCenter, isNext));
        } else if (pageHeight != 0) {
            animateScroll(pageHeight - (offsetToCenter << 1), 1000, isNext, 300);
            updateCurrentPosition();
        }
    }

    /**
     * Despite its name, it only hides the menu when a widget and menu controller exist.
     */
    public final void toggleMenu() {
        ZLAndroidWidget widget = getReaderWidget();
        MenuController menuController = null;
        if (widget != null) {
            menuController = widget.getMenuController();
        }
        if (menuController != null) {
            menuController.hide();
        }
    }

    /**
     * Runs once; later calls do nothing while the list exists. parentView must be set, because the
     * header and footer images are looked up in it.
     */
    public final void initListView() {
        if (listView == null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            Context readerContext = ReaderAccess.getReaderContext();
            if (readerContext != null) {
                DisplayMetrics readerMetrics = readerContext.getResources().getDisplayMetrics();
                // The auto-scroll screen size comes from the reader's context, while the list is
                // sized from this controller's context.
                AutoScrollController.screenHeight = readerMetrics.heightPixels;
                AutoScrollController.screenWidth = readerMetrics.widthPixels;
            }
            boolean isShiftMode = ReaderAccess.isShiftMode();
            // Height comes before width, matching PagedListView's constructor order (screenHeight,
            // shiftMode, screenWidth).
            listView = new PagedListView(this, context, heightPixels, isShiftMode, widthPixels);
            headerImage = (ImageView) parentView.findViewById(R.id.scroll_header);
            footerImage = (ImageView) parentView.findViewById(R.id.scroll_footer);
            adView = new AdContainerView(this, context);
            // No divider, so consecutive pages meet without a gap.
            listView.setDivider(null);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(false);
            // Four times the platform scroll friction, so a fling covers less distance.
            listView.setFriction(ViewConfiguration.getScrollFriction() * 4.0F);
            listView.setSelector(android.R.color.transparent);
            // Routes scrolling to onScroll and onScrollStateChanged.
            listView.setOnScrollListener(this);
            if (pageState == null) {
                pageState = new PageState();
            }
            // page height is measured once the list has been laid out
            if (pageState.height == 0) {
                // Posted so it runs after layout, when the list has a height to read.
                listView.post(new MeasurePageTask(this));
            }
        }
    }

    /**
     * A negative distance scrolls up. The scroll is posted to the reader activity after delay ms;
     * without the library instance or activity, nothing moves.
     */
    public void animateScroll(int val, int animationDuration, boolean isScrollDown,
                              int delay) {
        if (!isScrollDown) {
            val = -val;
        }
        ReaderConfigManager androidLibrary = (ReaderConfigManager) ZLibrary
                .Instance();
        if (androidLibrary != null) {
            FBReader fbActity = (FBReader) androidLibrary.getActivity();
            if (fbActity != null) {
                fbActity.postDelayedTask(new ScrollAnimTask(this, val, animationDuration, isScrollDown), delay);
            }
        }
    }

    /**
     * Same check as isMenuVisible, but for this instance.
     */
    public final boolean isMenuOpen() {
        ZLAndroidWidget widget = getReaderWidget();
        MenuController menuController = null;
        if (widget != null) {
            menuController = widget.getMenuController();
        }
        if (menuController != null) {
            return menuController.isHiding();
        }
        return false;
    }

    /**
     * Posts DrawPagesTask to the UI thread; without the library instance or activity, nothing is
     * shown.
     */
    public void showDualPage(Bitmap currentPage, Bitmap nextPage,
            boolean isNext, ChapterPage page) {
        ReaderConfigManager androidLibrary = (ReaderConfigManager) ZLibrary
                .Instance();
        if (androidLibrary != null) {
            Activity activity = androidLibrary.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new DrawPagesTask(this, currentPage, nextPage, page, isNext));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // A chapter jump is pending and the first visible page belongs to that chapter, so a
        // cancel event stops the drag or fling there.
        if (ReaderManager.pendingChapterIndex != -1 && adapter != null
                && firstVisibleItem >= 0 && firstVisibleItem < adapter.getCount()) {
            ChapterPage firstVisibleView = adapter.getItem(firstVisibleItem);
            if (firstVisibleView != null && firstVisibleView.chapterIndex == ReaderManager.pendingChapterIndex) {
                MotionEvent cancelEvent = MotionEvent.obtain(SystemClock
                        .uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                listView.dispatchTouchEvent(cancelEvent);
                // lastStoreTime is updated on every hit, so a jump only happens after a 2000 ms
                // gap between hits. With hits at 0, 1500 and 3000 ms, only the first jumps,
                // because each later gap is 1500 ms.
                long lastTime = lastStoreTime;
                lastStoreTime = System.currentTimeMillis();
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime >= 2000) {
                    // Moves the reading position to the start of the pending chapter.
                    setPosition(ReaderManager.pendingChapterIndex, ProgressTracker.buildOffset(0, 0, 0));
                }
            }
        }
        // Runs on every scroll callback; onPageChanged throttles its own reports.
        onPageChanged(firstVisibleItem);
        if (getBookController() != null) {
            ReaderUsageTracker.getInstance().track(getBookController().getTrackingKey());
        }
        int lastVisibleIdx = listView.getLastVisiblePosition();
        // The pre-chapter ad check below runs only when that ad is both enabled and visible.
        if (!PreChapterAdState.enabled || !PreChapterAdState.visible) {
            return;
        }
        int lastVisibleChildIndex = listView.getChildCount() - 1;
        View lastVisibleChild = listView.getChildAt(lastVisibleChildIndex);
        if (lastVisibleChild == null) {
            return;
        }
        int pageHeight = lastVisibleChild.getHeight();
        int top = lastVisibleChild.getTop();
        // Records the last child's top the first time, as the base for how far the page has moved
        // since.
        if (firstChildTop == 0) {
            firstChildTop = top;
        }
        // Triggers when the last child has risen by at least its height minus 120 px, or the last
        // visible index moved on by exactly one. For example, base 200, height 1800 and top -1480
        // give 200 + 1480 + 120 = 1800, which triggers.
        if (firstChildTop - top + 120 >= pageHeight
                || lastVisibleIdx == lastVisibleIndex + 1) {
            // Scrolling back does not trigger, and lastVisibleIndex keeps its value in that case.
            if (lastVisibleIdx < lastVisibleIndex) {
                return;
            }
            // The touch is cancelled so the list stops at the ad; the ad state is then attached to
            // the list and its countdown is reported.
            MotionEvent cancelEvent = MotionEvent.obtain(SystemClock
                    .uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            listView.dispatchTouchEvent(cancelEvent);
            PreChapterAdState.attach(listView);
            PreChapterAdState.countingDown = true;
            int intervalSeconds = PreChapterAdState.getCountdownSeconds();
            NovelAPIDelegate api = EventBus.novelApiDelegate;
            if (api != null) {
                api.onPreChapterAdStartCountdown(null,
                        intervalSeconds);
            }
        }
        // Reached only when the ad is on and no early return fired.
        lastVisibleIndex = lastVisibleIdx;
    }

    /**
     * Only the idle state (0) does any work. Fling (2) and touch (1) just record the state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == 0) {
            checkAdReady();
            boolean isNext = true;
            if (listView != null && adapter != null) {
                // Ad binding needs a banner host; child i of the list shows adapter position
                // firstPos + i.
                ReaderBannerHost adInfo = ReaderAccess.getBannerHost();
                if (adInfo != null) {
                    int firstPos = listView.getFirstVisiblePosition();
                    int visibleCount = listView.getChildCount();
                    boolean hasAd = false;
                    for (int i = 0; i < visibleCount; i++) {
                        ChapterPage chapterPage = adapter
                                .getItem(firstPos + i);
                        View child = listView.getChildAt(i);
                        if (chapterPage != null) {
                            PageElementType pageType = chapterPage.state;
                            if (pageType == PageElementType.AD) {
                                // Ad pages are bound by their string form, which serves as the
                                // page id for both the ad command and the view binding.
                                ReaderAccess.sendAdCommand(
                                        "setCurPageId", chapterPage.toString());
                                adInfo.bindView(
                                        chapterPage.toString(), child);
                                hasAd = true;
                            } else if (pageType == PageElementType.Ready) {
                                prepareAdView(chapterPage, child);
                            }
                        }
                    }
                    // Tells the banner host (state 3) that no ad page is in view.
                    if (!hasAd) {
                        adInfo.updateAdState(null, 3);
                    }
                }
            }
            ReaderAccess.onScrollIdle();
            int pageIndex = getCurrentPageIndex();
            // Same logic as checkAdPage: "checkAd" is sent only when the chapter in view changed.
            if (pageIndex != lastAdPage) {
                lastAdPage = pageIndex;
                ReaderAccess.sendAdCommand("checkAd", ReaderAccess.buildCheckAdArgs(pageIndex));
            }
            // The position, ad request, prefetch and selection clearing all follow the settled
            // list.
            updateCurrentPosition();
            updateAdRequest();
            runInBackground();
            if (getBookController() != null) {
                getBookController().setSelectedRegion(null);
            }
            ReaderAccess.setCurrentChapterInfo((ChapterInfo) null);
            // Snap scrolling around ad pages applies outside shift mode only.
            if (!ReaderAccess.isShiftMode()) {
                if (listView.getChildCount() == 2) {
                    int primaryPosition = listView.getFirstVisiblePosition();
                    int secondaryPosition = primaryPosition + 1;
                    // The list's own state, set by PagedListView's touch handling: 1 after down, 2
                    // after up, 0 after a tap or a snap.
                    int currentScrollState = listView.getScrollState();
                    boolean isAdPageVisible = isAdType(adapter.getItemViewType(primaryPosition))
                            || isAdType(adapter.getItemViewType(secondaryPosition));
                    // With no ad page among the two visible, or with the list idle, the list stays
                    // where it stopped.
                    if (!isAdPageVisible || currentScrollState == 0) {
                        return;
                    }
                    int childIndex;
                    // while touch-scrolling the first child is the one being dragged
                    if (currentScrollState == 1) {
                        secondaryPosition = listView.getFirstVisiblePosition();
                        primaryPosition = secondaryPosition + 1;
                        childIndex = 0;
                    } else {
                        childIndex = 1;
                    }
                    View targetView = listView.getChildAt(childIndex);
                    Rect visibleRect = new Rect();
                    if (targetView == null) {
                        return;
                    }
                    targetView.getLocalVisibleRect(visibleRect);
                    ChapterPage targetPage;
                    int duration;
                    int offset;
                    // With a child 1000 px high and state 2, a visible height of 700 (over 300)
                    // scrolls down 300 px in 300 ms to the second page. A visible height of 200
                    // scrolls up 200 px in 200 ms. With state 1, the first child is measured and
                    // the directions flip: 700 scrolls up 300 px, 200 scrolls down 200 px.
                    if (visibleRect.height() > targetView.getHeight() * 0.3) {
                        targetPage = adapter.getItem(secondaryPosition);
                        duration = (int) ((double) (targetView.getHeight() - visibleRect.height())
                                / targetView.getHeight() * 1000.0);
                        offset = targetView.getHeight() - visibleRect.height();
                        if (currentScrollState == 1) {
                            isNext = false;
                        }
                    } else {
                        targetPage = adapter.getItem(primaryPosition);
                        duration = (int) ((double) visibleRect.height() / targetView.getHeight() * 1000.0);
                        offset = visibleRect.height();
                        if (currentScrollState != 1) {
                            isNext = false;
                        }
                    }
                    animateScroll(offset, duration, isNext, 0);
                    // Marks the list idle so the next settle does not snap again until a new
                    // touch.
                    listView.setScrollState(0);
                    if (targetPage != null) {
                        setPosition(targetPage.chapterIndex, targetPage.chapterOffset);
                        onModelChanged(getCurrentPageIndex());
                    }
                } else {
                    onModelChanged(getCurrentPageIndex());
                    ReaderAccess.notifyScrollState(scrollState);
                }
            }
        }
    }

    /**
     * A new task is made per call; on the single worker thread, tasks run in the order queued.
     */
    public void runInBackground() {
        PrefetchTask prefetchTask = new PrefetchTask(this);
        if (worker == null || worker.isShutdown() || worker.isTerminated()) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(prefetchTask);
    }

    /**
     * Sends "checkAd" for the chapter in view, unless it was the last one sent.
     */
    public final void checkAdPage() {
        int pageIndex = getCurrentPageIndex();
        if (pageIndex == lastAdPage) {
            return;
        }
        lastAdPage = pageIndex;
        ReaderAccess.sendAdCommand("checkAd",
                ReaderAccess.buildCheckAdArgs(pageIndex));
    }

    /**
     * Asks the widget for the ad of the last visible page, passing AdCallback, which refreshes the
     * visible items when run.
     */
    public void updateAdRequest() {
        if (adapter != null && listView != null) {
            ChapterPage lastItem = adapter.getItem(listView
                    .getLastVisiblePosition());
            if (getReaderWidget() != null) {
                getReaderWidget().requestPageAd(lastItem, new AdCallback(this));
            }
        }
    }

    /**
     * In shift mode, if the first or last visible position has view type 1 to 3, the chapter of
     * the last visible page is downloaded.
     */
    public final void checkNovelAd() {
        ReaderController readerController = ReaderAccess.getController();
        if (isShiftModeEnabled() && readerController != null && adapter != null
                && listView != null) {
            int startFirstPageIndex = listView.getFirstVisiblePosition();
            int startLastPageindex = listView.getLastVisiblePosition();
            ChapterPage firstPageView = adapter.getItem(startFirstPageIndex);
            ChapterPage secondPageView = adapter.getItem(startLastPageindex);
            if (firstPageView != null && secondPageView != null) {
                if (isAdType(adapter.getItemViewType(startFirstPageIndex))
                        || isAdType(adapter.getItemViewType(startLastPageindex))) {
                    readerController.downloadChapter(secondPageView.chapterIndex);
                    return;
                }
            }
        }
    }

    /**
     * View types 1, 2 and 3 count, the same set isPayViewType checks.
     */
    public boolean isAdType(int i) {
        return i == 1 || i == 3 || i == 2;
    }

    /**
     * Runs once per chapter index change. It finds the chapter's pay position and marks it not
     * paid, or not logged in when the cache failed with a login error. The pay banner is shown
     * only if that position's chapter is this index.
     */
    public void onModelChanged(int newModelIndex) {
        if (currentModelIndex == newModelIndex) {
            return;
        }
        currentModelIndex = newModelIndex;
        ReaderBannerHost adInfo = ReaderManager
                .getInstance(context).launcher;
        ProgressTracker pageCache = ReaderAccess.getProgressTracker();
        if (adInfo != null && pageCache != null) {
            ReadPosition position = PageAdapter.getPayPosition(pageCache, newModelIndex);
            if (position == null) {
                return;
            }
            CacheStatus status = pageCache.getCacheStatus(newModelIndex);
            position.status = ReadStatus.STATUS_NOT_PAY;
            if (status == CacheStatus.FAILED_LOGIN_ERROR) {
                position.status = ReadStatus.STATUS_NOT_LOGIN;
            }
            if (newModelIndex == position.chapterIndex) {
                adInfo.showPayBanner(context, position);
            }
        }
    }

    /**
     * Only page views that are ViewGroups, with at least two children and a visible second child,
     * are handed to adapter.postPageView.
     */
    public void prepareAdView(ChapterPage cp, View view) {
        if (adapter != null && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            if (parent.getChildCount() >= 2) {
                View picView = parent.getChildAt(1);
                if (picView != null && picView.getVisibility() == View.VISIBLE) {
                    adapter.postPageView(cp, view);
                }
            }
        }
    }

    /**
     * Stores the chapter and offset as the adapter's current position. Unless the offset is the
     * chapter-start string from buildOffset(0, 0, 0), jumpTargets is reset to the single key
     * "index:offset" (for example "5:" plus the offset for chapter 5).
     */
    public void setPosition(int chapterIndex, String offset) {
        if (adapter == null) {
            return;
        }
        adapter.currentChapterIndex = chapterIndex;
        adapter.currentChapterId = offset;
        boolean isEmptyStartIndex = TextUtils.equals(
                adapter.currentChapterId,
                ProgressTracker.buildOffset(0, 0, 0));
        if (!isEmptyStartIndex) {
            adapter.jumpTargets.clear();
            adapter.jumpTargets.put(adapter.currentChapterIndex + ":"
                    + adapter.currentChapterId, true);
        }
    }

    /**
     * Null without a list or adapter, or when the first visible position is outside the adapter's
     * range.
     */
    public ChapterPage getCurrentItem() {
        if (adapter != null && listView != null) {
            int firstVisibleIndex = listView.getFirstVisiblePosition();
            if (firstVisibleIndex < 0 || firstVisibleIndex >= adapter
                    .getCount()) {
                return null;
            }
            ChapterPage page = adapter.getItem(listView
                    .getFirstVisiblePosition());
            return page;
        }
        return null;
    }

    /**
     * Needs a list, an adapter and a banner host. It updates the ad page flag, then prepares ad
     * views on the visible Ready pages.
     */
    public void refreshVisibleItems() {
        if (listView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (ReaderAccess.getBannerHost() == null) {
            return;
        }
        checkAdReady();
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ChapterPage curPage = adapter.getItem(firstVisibleIndex + i);
            View view = listView.getChildAt(i);
            if (curPage != null && curPage.state == PageElementType.Ready) {
                prepareAdView(curPage, view);
            }
        }
    }

    /**
     * Synchronized with onBookLoaded. The visible pages are redrawn on the UI thread, and the lock
     * is cleared only when a container and an activity exist.
     */
    public synchronized void onResumeView() {
        if (parentView == null) {
            return;
        }
        Activity activity = ReaderAccess.getFbReader();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ResetTask(this));
        locked = false;
    }

    /**
     * Re-renders the page just above the first visible one; at position 0 there is none.
     */
    public void goToPreviousPage() {
        if (listView != null && adapter != null) {
            if (listView.getFirstVisiblePosition() >= 1) {
                adapter.renderItemAt(listView.getFirstVisiblePosition() - 1);
            }
        }
    }

    /**
     * Sets the ad page flag to 0 when an ad may show and to 3 otherwise. That requires a first
     * visible page, a positive ad limit, an ad chapter for the current chapter key and an
     * available ad.
     */
    public boolean checkAdReady() {
        if (listView == null || suspended) {
            return false;
        }
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        ChapterPage currentChapterPage = adapter
                .getItem(firstVisibleIndex);
        AdHost.getInstance();
        getCurrentPageIndex();
        int adLimit = AdManager2.getInstance().getLimit();
        boolean bolGet = true;
        if (currentChapterPage == null || adLimit <= 0
                || !ReaderAccess.isAdChapter(ReaderUtils.getChapterKey(getCurrentPageIndex()))
                || !ReaderAccess.isAdAvailable()) {
            bolGet = false;
        }
        AdHost.getInstance().setPageFlag(bolGet ? 0 : 3);
        return bolGet;
    }

    /**
     * Static accessors used by the nested tasks and the list; each setter returns the value it
     * stores.
     */
    public static float setDragStartY(ShiftPageViewController controller, float value) {
        controller.dragStartY = value;
        return value;
    }

    public static ShiftPageListView getListView(ShiftPageViewController controller) {
        return controller.listView;
    }

    public static PageState setPageState(ShiftPageViewController controller, PageState state) {
        controller.pageState = state;
        return state;
    }

    public static float getDragStartY(ShiftPageViewController controller) {
        return controller.dragStartY;
    }

    public static float setDragEndY(ShiftPageViewController controller, float value) {
        controller.dragEndY = value;
        return value;
    }

    public static float setDragStartX(ShiftPageViewController controller, float value) {
        controller.dragStartX = value;
        return value;
    }

    public static ImageView getHeaderImage(ShiftPageViewController controller) {
        return controller.headerImage;
    }

    public static ImageView getFooterImage(ShiftPageViewController controller) {
        return controller.footerImage;
    }

    public static ViewGroup getParentView(ShiftPageViewController controller) {
        return controller.parentView;
    }

    public static View getAdView(ShiftPageViewController controller) {
        return controller.adView;
    }

    /**
     * Null without a reader widget, which in turn makes isShiftModeEnabled false.
     */
    public static Context getContext() {
        SurfaceView view = getReaderWidget();
        if (view != null) {
            return view.getContext();
        }
        return null;
    }

    public static PageAdapter getAdapter(ShiftPageViewController controller) {
        return controller.adapter;
    }

    public static PageState getPageState(ShiftPageViewController controller) {
        return controller.pageState;
    }

    public static float getDragEndY(ShiftPageViewController controller) {
        return controller.dragEndY;
    }

    public static float getDragStartX(ShiftPageViewController controller) {
        return controller.dragStartX;
    }

    /**
     * Loads a chapter into the adapter only in shift mode.
     */
    public void updateAdapterPage(int newChapterIndex, String chapterId) {
        if (isShiftModeEnabled() && adapter != null) {
            adapter.loadChapter(newChapterIndex, chapterId);
        }
    }

    /**
     * The current controller's reader view, or null when no controller is current.
     */
    public final BookTextView getBookController() {
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        if (controller == null) {
            return null;
        }
        return controller.getReaderView();
    }

    /**
     * Selection must change on the UI thread, so a SetSelectionTask is posted there.
     */
    public void showPageAt(int pageIndex) {
        if (listView != null) {
            ReaderConfigManager androidLibrary = (ReaderConfigManager) ZLibrary
                    .Instance();
            if (androidLibrary != null) {
                Activity activity = androidLibrary.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new SetSelectionTask(this, pageIndex));
                }
            }
        }
    }

    /**
     * The ViewGroup passed as listView is the container and is kept as parentView; the list itself
     * is built later by initListView. This instance becomes current and clears the lock.
     */
    public ShiftPageViewController(Context context, ViewGroup listView,
             int screenWidth, int screenHeight) {
        this.context = context;
        this.parentView = listView;
        locked = false;
        current = this;
        adapter = new PageAdapter(this);
        adapter.setPageSize(screenWidth, screenHeight);
    }

    /**
     * Returns a chapter index, not a list position. With two children, a second child whose
     * visible bottom passes half its height wins. For example, at a height of 1800, a bottom of
     * 1000 (over 900) gives the second page's chapter. Otherwise the first page's chapter is
     * returned, with adapter.currentChapterIndex as the fallback and 0 without a list or adapter.
     */
    public int getCurrentPageIndex() {
        int position = 0;
        if (listView != null && adapter != null) {
            ProgressTracker modelList = ReaderAccess.getProgressTracker();
            // Without a progress tracker, the stored chapter is returned unchanged.
            if (modelList == null) {
                return adapter.currentChapterIndex;
            }
            position = listView
                    .getFirstVisiblePosition();
            ChapterPage startPage1 = adapter
                    .getItem(position);
            int listChildCount = listView.getChildCount();
            if (listChildCount == 2) {
                int adapterCount = adapter.getCount();
                if (adapterCount < 2) {
                    return adapter.currentChapterIndex;
                }
                ChapterPage startPage2 = adapter
                        .getItem(position + 1);
                if (startPage1 != null && startPage2 != null) {
                    View childView1 = listView.getChildAt(0);
                    View childView2 = listView.getChildAt(1);
                    Rect r1 = new Rect();
                    Rect r2 = new Rect();
                    // A missing child view means the other page's chapter is used.
                    if (childView1 == null && childView2 == null) {
                        return adapter.currentChapterIndex;
                    } else if (childView1 == null) {
                        return startPage2.chapterIndex;
                    } else if (childView2 == null) {
                        return startPage1.chapterIndex;
                    }
                    childView1.getLocalVisibleRect(r1);
                    childView2.getLocalVisibleRect(r2);
                    boolean middle = r2.bottom > childView2.getHeight() * 0.5;
                    if (middle) {
                        return startPage2.chapterIndex;
                    } else {
                        return startPage1.chapterIndex;
                    }
                } else {
                    return adapter.currentChapterIndex;
                }
            } else if (listChildCount == 1) {
                if (startPage1 != null) {
                    return startPage1.chapterIndex;
                } else {
                    return adapter.currentChapterIndex;
                }
            } else {
                return adapter.currentChapterIndex;
            }
        }
        return 0;
    }

    /**
     * Ad pages are drawn from their cached ad view into cachedBitmap, which is returned when
     * non-null. Ready pages come from bitmapCache only when pageStateMap marks their paragraph
     * ready. Otherwise rendering is requested and null is returned for this call.
     */
    public final Bitmap getPageBitmap(ChapterPage page) {
        Bitmap pageBitmap = null;
        if (page != null && adapter != null) {
            boolean isCurrentChapter = (page.state == PageElementType.Ready);
            if (!isCurrentChapter) {
                View pageView = AdViewCache.getInstance().getViewCache(page);
                cachedBitmap = AdManager2.getInstance().renderBitmap(
                        cachedBitmap, pageView);
            }
            if (!isCurrentChapter && cachedBitmap != null) {
                return cachedBitmap;
            }
            ConcurrentHashMap<Paragraph, PageBitmapState> pageStateMap = adapter.pageStateMap;
            if (pageStateMap != null && adapter.bitmapCache != null) {
                if (pageStateMap.get(page.paragraph) == PageBitmapState.ready) {
                    pageBitmap = adapter.bitmapCache.get(page.paragraph);
                } else {
                    adapter.renderPage(page);
                }
            }
        }
        return pageBitmap;
    }

    /**
     * Reloads the adapter from this chapter and offset; nothing happens without an adapter.
     */
    public void setPageInfo(int startPosition, String offset) {
        if (adapter == null) {
            return;
        }
        adapter.reload(startPosition, offset);
    }

    /**
     * In voice mode, it also posts a delayed sync of the reader view to the first visible page.
     */
    public Paragraph getCurrentPosition() {
        ChapterPage item = getCurrentItem();
        ReaderController fbReaderApp = ReaderAccess.getController();
        if (fbReaderApp != null && fbReaderApp.isVoiceActive()) {
            scheduleProgressSave();
        }
        if (item != null) {
            return item.paragraph;
        }
        return null;
    }

    /**
     * Chapter -1 with the chapter-start offset reloads the adapter from its starting state.
     */
    public void resetPosition() {
        setPageInfo(-1, ProgressTracker.buildOffset(0, 0, 0));
    }

    /**
     * Pages with chapter index -1 leave the stored position unchanged.
     */
    public void updateCurrentPosition() {
        if (adapter != null && listView != null) {
            ChapterPage item = adapter.getItem(listView
                    .getFirstVisiblePosition());
            if (item == null || item.chapterIndex == -1) {
                return;
            }
            int currentChapterIndex = item.chapterIndex;
            String currentChapterId = item.chapterOffset;
            adapter.currentChapterIndex = currentChapterIndex;
            adapter.currentChapterId = currentChapterId;
        }
    }

    /**
     * Returns the adapter's current chapter index, or 0 without an adapter.
     */
    public int getCurrentChapter() {
        int chapterIndex = 0;
        if (adapter != null) {
            chapterIndex = adapter.currentChapterIndex;
        } else if (listView != null && adapter != null) {
            int currentPageIndex = listView
                    .getFirstVisiblePosition();
            if (currentPageIndex >= 0 && currentPageIndex < adapter.getCount()) {
                ChapterPage page = adapter
                        .getItem(currentPageIndex);
                if (page != null && page.chapterIndex > 0) {
                    chapterIndex = page.chapterIndex;
                }
            }
        }
        return chapterIndex;
    }

    /**
     * Re-renders the first visible page; in voice mode the list is also re-selected at that
     * position.
     */
    public void syncSelection() {
        if (adapter != null && listView != null) {
            adapter.renderItemAt(listView
                    .getFirstVisiblePosition());
            ReaderController fbReaderApp = (ReaderController) ReaderContext.currentController;
            if (fbReaderApp != null && fbReaderApp.isVoiceActive()) {
                listView
                        .setSelection(listView.getFirstVisiblePosition());
            }
        }
    }

    /**
     * Shows the scroll hint on the UI thread when the library instance and activity exist.
     */
    public void showReadingHint() {
        ReaderConfigManager androidLibrary = (ReaderConfigManager) ZLibrary
                .Instance();
        if (androidLibrary != null) {
            Activity activity = androidLibrary.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new NotifyTask(this));
            }
        }
    }

    /**
     * States and bitmaps are cleared together. An entry left marked ready with no bitmap would
     * make getPageBitmap return null instead of rendering again. The listener redraws the visible
     * pages, then the adapter refreshes.
     */
    public void clearCache() {
        if (adapter == null) {
            return;
        }
        if (adapter.pageStateMap != null) {
            adapter.pageStateMap.clear();
        }
        if (adapter.bitmapCache != null) {
            adapter.bitmapCache.clear();
        }
        adapter.listener.onCacheCleared();
        adapter.refreshView();
    }

    /**
     * Saves the first visible page's chapter and offset through the reader controller; pages with
     * an empty paragraph are skipped.
     */
    public void saveProgress() {
        if (listView == null) {
            return;
        }
        PageAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        int firstPageIndex = listView.getFirstVisiblePosition();
        ChapterPage cp = adapter.getItem(firstPageIndex);
        if (cp == null || cp.paragraph.isEmpty()) {
            return;
        }
        int chapterIndex = cp.chapterIndex;
        String offset = cp.chapterOffset;
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        if (controller != null) {
            controller.saveChapterPosition(chapterIndex, offset);
            AdLog.log("ShiftPageViewController",
                    "store progress chapterIndex:" + chapterIndex + "sizeOfTextBefore:" + offset);
        }
    }

    public final void refreshReader() {
        FBReader fbReader = ReaderAccess.getFbReader();
        if (fbReader != null) {
            fbReader.repaintPage();
        }
    }

    /**
     * The chapter and offset are taken now and applied by DelayedJumpTask 300 ms later.
     */
    public void scheduleProgressSave() {
        ChapterPage chapterPage = getCurrentItem();
        if (chapterPage == null) {
            return;
        }
        int chapterIndex = chapterPage.chapterIndex;
        String offset = chapterPage.chapterOffset;
        FBReader activity = ReaderAccess.getFbReader();
        if (activity != null) {
            activity.postDelayedTask(new DelayedJumpTask(this, chapterIndex, offset), 300L);
        }
    }

    /**
     * The target is the chapter in view plus or minus one. For example, chapter 4 moving back aims
     * at 3 and records 3 in lastBackPage. Nothing loads while the adapter is loading or reloading.
     */
    public void navigatePage(boolean isNext) {
        if (adapter != null && listView != null) {
            int targetIndex = getCurrentPageIndex();
            if (isNext) {
                targetIndex++;
            } else {
                targetIndex--;
                lastBackPage = targetIndex;
            }
            if (!adapter.isLoadingChapter && !adapter.isReloading) {
                // A pending chapter is loaded from its start when it is the current chapter or the
                // last back target.
                if (adapter.firstPendingChapter() >= 0) {
                    if (adapter.currentChapterIndex == adapter.firstPendingChapter()
                            || lastBackPage == adapter.firstPendingChapter()) {
                        updateAdapterPage(adapter.firstPendingChapter(), ProgressTracker.buildOffset(0, 0, 0));
                    }
                }
                // An empty page list is filled from the chapter in view.
                if (adapter.isPageListEmpty()) {
                    updateAdapterPage(getCurrentPageIndex(), ProgressTracker.buildOffset(0, 0, 0));
                }
                // Checked again because the loads above may have started one; the chapter in view
                // and the next one are then both requested.
                if (adapter.isLoadingChapter) {
                    int nextIndex = getCurrentPageIndex() + 1;
                    if (nextIndex >= 0) {
                        PageAdapter.getPageCache();
                        updateAdapterPage(getCurrentPageIndex(), ProgressTracker.buildOffset(0, 0, 0));
                        updateAdapterPage(nextIndex, ProgressTracker.buildOffset(0, 0, 0));
                    }
                }
                // Moving back from chapter 0 gives -1, which loads nothing.
                if (targetIndex >= 0) {
                    PageAdapter.getPageCache();
                    updateAdapterPage(targetIndex, ProgressTracker.buildOffset(0, 0, 0));
                }
            }
        }
    }

    /**
     * The list is built before the adapter loads the chapter. The list is shown only in scroll
     * mode, and not while the controller is locked.
     */
    public synchronized void onBookLoaded(PageLoadEvent event) {
        // The list must exist before the adapter is positioned and loaded.
        initListView();
        checkAdReady();
        if (getReaderWidget() != null) {
            getReaderWidget().hideLoading();
        }
        if (listView != null && parentView != null) {
            ReaderController controller = (ReaderController) ReaderContext.currentController;
            if (controller == null) {
                return;
            }
            BookTextView bookController = controller.getReaderView();
            if (bookController == null) {
                return;
            }
            // The list starts where the book opened: the adapter's chapter was read before that.
            setPosition(bookController.readState.index, bookController.getCurrentPosition());
            // The adapter is loaded from the reader view's chapter and position, the same ones
            // just stored by setPosition.
            adapter.loadChapter(bookController.readState.index, bookController.getCurrentPosition());
            // The loaded pages stay hidden unless scroll mode is on and the controller is
            // unlocked.
            if (!isShiftModeEnabled() || ShiftPageViewController.locked) {
                return;
            }
            Activity fbReader = ReaderAccess.getFbReader();
            if (fbReader == null) {
                return;
            }
            // Adds the list to its container and shows it on the UI thread.
            fbReader.runOnUiThread(new RefreshTask(this));
            if (getReaderWidget() != null) {
                MenuController menuController = getReaderWidget().getMenuController();
                if (menuController != null) {
                    // Flags the menu to refresh for the shown scroll view.
                    menuController.needsRefresh = true;
                }
            }
            updateAdRequest();
            ReaderAccess.onShiftViewReady();
        }
    }

    /**
     * True only when the last visible item is the last one and its view ends within the list's
     * height. The child index is last minus first position.
     */
    public boolean isScrolledToBottom(AbsListView view) {
        int lastVisiblePosition = view.getLastVisiblePosition();
        int count = view.getCount();
        boolean atBottom = true;
        if (lastVisiblePosition == count - 1) {
            View lastChild = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());
            if (lastChild == null) {
                return false;
            }
            if (view.getHeight() >= lastChild.getBottom()) {
                return atBottom;
            }
        }
        return false;
    }

    /**
     * Null without a reader widget or when it has no menu controller.
     */
    public final MenuController getMenuController() {
        ZLAndroidWidget widget = getReaderWidget();
        if (widget != null) {
            return widget.getMenuController();
        }
        return null;
    }

    /**
     * pageNumber is a list position; lastPageIndex holds a chapter index. On a chapter change at
     * least 2000 ms after the last one, the change is reported and read velocity is measured as
     * seconds per list position. For example, 30 s while moving from position 10 to 16 gives
     * "5.00".
     */
    public void onPageChanged(int pageNumber) {
        int currentPageIndex = getCurrentPageIndex();
        // The first call only records the chapter, since lastPageIndex is still -1.
        if (lastPageIndex != -1 && lastPageIndex != currentPageIndex &&
                System.currentTimeMillis() - lastCalcTime > 2000) {
            int chapterIndex = currentPageIndex;
            ReaderAccess.onChapterChanged(chapterIndex);
            lastCalcTime = System.currentTimeMillis();
            long lastTimestamp = velocityStartTime;
            long currentTimestamp = System.currentTimeMillis();
            if (lastTimestamp == 0) {
                velocityStartTime = currentTimestamp;
                velocityStartPage = pageNumber;
            } else {
                // Whole seconds only: 2500 ms counts as 2.
                long durationSeconds = (currentTimestamp - velocityStartTime) / 1000;
                long pageCountDiff = Math.abs(pageNumber - velocityStartPage);
                // With no positions passed, the window stays open until the position changes.
                if (pageCountDiff != 0) {
                    float secondsPerPage = (durationSeconds * 1.0f) / pageCountDiff;
                    String velocityStr = String.format("%.2f", secondsPerPage);
                    AdLog.log("ShiftPageViewController",
                            "ShiftPageViewController-calculateReadVelocity: duration=" + durationSeconds
                            + ", pageCount=" + pageCountDiff + ", velocity=" + velocityStr);
                    velocityStartTime = System.currentTimeMillis();
                    velocityStartPage = pageNumber;
                    ReaderController controller = (ReaderController) ReaderContext.currentController;
                    if (controller != null) {
                        controller.readVelocity = velocityStr;
                    }
                }
            }
            ReaderAccess.setCurrentChapterInfo((ChapterInfo) null);
        }
        // Scrolling on into the next chapter is a chapter read, which a chapter reward counts off.
        if (lastPageIndex != -1 && currentPageIndex > lastPageIndex) {
            AdBannerHost.getInstance().consumeChapter();
        }
        lastPageIndex = currentPageIndex;
        lastScrollTime = System.currentTimeMillis();
        PageAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        if (listView == null) {
            return;
        }
        ChapterPage currentItem = adapter.getItem(listView.getFirstVisiblePosition());
        ChapterPage nextItem = adapter.getItem(listView.getFirstVisiblePosition() + 1);
        ChapterPage prevItem = adapter.getItem(listView.getFirstVisiblePosition() - 1);
        // Analytics needs pages both before and after the first visible one; at the list's ends it
        // stops here.
        if (currentItem == null || nextItem == null || prevItem == null) {
            return;
        }
        // "scrolldown" overrides "scrollup" when the chapter differs on both sides; the string
        // stays empty when neither differs.
        String scrollDirection = "";
        if (currentItem.chapterIndex > prevItem.chapterIndex) {
            scrollDirection = "scrollup";
        }
        if (currentItem.chapterIndex < nextItem.chapterIndex) {
            scrollDirection = "scrolldown";
        }
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        if (controller == null) {
            return;
        }
        ReaderConfigManager zlLibrary = (ReaderConfigManager) ZLibrary.Instance();
        if (zlLibrary == null) {
            return;
        }
        Book book = controller.book;
        if (book == null) {
            return;
        }
        ReadingRecord bookInfo = book.createBookInfo();
        if (bookInfo == null) {
            return;
        }
        long readingDuration = ReaderAccess.getReadingDuration(bookInfo.bookId);
        if (readingDuration <= 0) {
            return;
        }
        ReaderBannerHost adInfo = ReaderManager.getInstance(controller.appContext).launcher;
        if (adInfo == null) {
            return;
        }
        // The report fires only at a chapter boundary and at least 5000 ms after the previous
        // report.
        boolean hasAdjacentChapters = nextItem.chapterIndex != currentItem.chapterIndex
                || prevItem.chapterIndex != currentItem.chapterIndex;
        boolean shouldReportAnalytics = hasAdjacentChapters && (lastScrollTime - lastAnalyticsTime > 5000);
        if (shouldReportAnalytics) {
            int heightInSight = ReaderAccess
                    .getPageHeightInSight(currentItem, currentItem.textLength);
            // The part of the page that is out of sight, in pixels.
            int heightNotSight = currentItem.pageHeight - heightInSight;
            CpInfo ca = CpManager.getInstance().currentCp;
            String cpId = "";
            if (ca != null) {
                cpId = ca.cpId;
            }
            HashMap<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("bookid", bookInfo.bookId);
            reportParams.put("cid", "" + currentItem.chapterIndex);
            if (!TextUtils.isEmpty(cpId)) {
                reportParams.put("cpid", cpId);
            }
            String pageType = "novel";
            EventBus.report(zlLibrary.context, "1244", "vscroll", scrollDirection,
                    adInfo.formatReadTime(readingDuration), pageType,
                    StringUtils.format(heightNotSight, ""), reportParams);
            lastAnalyticsTime = lastScrollTime;
        }
    }

    /**
     * The scroll view of the reader that runs now (the last one made).
     */
    public static ShiftPageViewController getInstance() {
        return current;
    }

    /**
     * True once the list shows pages.
     */
    public boolean isReady() {
        return listView != null && adapter != null && !adapter.isPageListEmpty();
    }

    /**
     * Shows the scroll view (its list built and filled from the reading position) or hides it.
     */
    public void setEnabled(boolean enabled) {
        if (parentView == null) {
            return;
        }
        if (enabled) {
            initListView();
            // An empty list is reset to the starting position before it is shown.
            if (adapter.isPageListEmpty()) {
                resetPosition();
            }
            parentView.setVisibility(View.VISIBLE);
            // A list not yet in its container is added by running RefreshTask directly on this
            // thread.
            if (listView.getParent() == null) {
                new RefreshTask(this).run();
            }
        } else {
            // Auto-scroll stops first, so dispatchDraw no longer paints frames into a hidden list.
            AutoScrollController.businessStopScroll();
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * The list's view types 1 to 3 are the pay and login pages.
     */
    public boolean isPayViewType(int viewType) {
        return viewType == 1 || viewType == 2 || viewType == 3;
    }

    /**
     * Starts auto-scroll of the list at pixelsPerSecond.
     */
    public void startAutoScroll(int pixelsPerSecond) {
        // The target and page callback are set before start, so the first page turn already
        // reaches this list.
        AutoScrollController scroller = AutoScrollController.getInstance();
        scroller.setTarget(listView);
        AutoScrollController.callback = new AutoScrollPageTask(this);
        scroller.start(pixelsPerSecond);
    }

    public void pauseAutoScroll() {
        AutoScrollController.getInstance().pause();
    }

    public void stopAutoScroll() {
        AutoScrollController.getInstance().stop();
        if (listView != null) {
            // Once auto-scroll is no longer running, dispatchDraw draws the children again, and
            // invalidating triggers that redraw.
            listView.invalidate();
        }
    }

    /**
     * Called by the adapter when a bitmap could not be made for lack of memory: the bitmaps kept
     * are dropped and the visible pages drawn again.
     */
    public void onOutOfMemory() {
        clearCache();
    }

    /**
     * Called by the adapter when a chapter that already shows its pay page is asked for again:
     * the pay banner of the current chapter is shown.
     */
    public void onPayRequired() {
        // Reset to -1 so onModelChanged's same-index guard does not skip the chapter in view.
        currentModelIndex = -1;
        onModelChanged(getCurrentPageIndex());
    }

    /**
     * Called by the adapter while the list scrolls, with the chapter in view.
     */
    public void onChapterChanged(int chapterIndex) {
        if (chapterIndex != lastPageIndex) {
            // onPageChanged expects a list position, so the first visible position is passed, or 0
            // without a list.
            onPageChanged(listView != null ? listView.getFirstVisiblePosition() : 0);
        }
    }

    /**
     * After the bitmaps were dropped, the visible pages are drawn again.
     */
    public void onCacheCleared() {
        if (listView != null && adapter != null) {
            int first = listView.getFirstVisiblePosition();
            // Each visible child i shows adapter position first + i.
            for (int i = 0; i < listView.getChildCount(); i++) {
                adapter.renderItemAt(first + i);
            }
        }
    }

    /**
     * The page list. A touch that moves less than the touch slop is a tap, handed to
     * handleSwipeEnd with its height on the screen; a drag scrolls the list. While auto-scroll
     * runs, the list draws its two first pages through drawPages instead of its children.
     */
    public static class PagedListView extends ShiftPageListView {
        public final ShiftPageViewController controller;
        public final int screenHeight;
        public final int screenWidth;
        public final boolean shiftMode;
        /**
         * The platform's scaled touch slop, in pixels, used to tell a tap from a drag.
         */
        public final int touchSlop;

        public PagedListView(ShiftPageViewController controller, Context context, int screenHeight,
                boolean shiftMode, int screenWidth) {
            super(context);
            this.controller = controller;
            this.screenHeight = screenHeight;
            this.shiftMode = shiftMode;
            this.screenWidth = screenWidth;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Scroll state 1 on down and 2 on up; onScrollStateChanged reads this state to decide
            // whether to snap.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setDragStartX(controller, event.getX());
                    setDragStartY(controller, event.getY());
                    setScrollState(1);
                    break;
                case MotionEvent.ACTION_UP:
                    setDragEndY(controller, event.getY());
                    setScrollState(2);
                    // Both axes must stay under the slop. For example, with a slop of 16, moving
                    // 10 px down and 5 px sideways is a tap.
                    boolean tap = Math.abs(getDragEndY(controller) - getDragStartY(controller)) < touchSlop
                            && Math.abs(event.getX() - getDragStartX(controller)) < touchSlop;
                    if (tap) {
                        // The list ends its own touch first, then the tap is handled.
                        super.onTouchEvent(event);
                        setScrollState(0);
                        // Falls back to the constructor's screen height while the list has no
                        // height yet.
                        handleSwipeEnd(controller, event.getY(), getHeight() > 0 ? getHeight() : screenHeight);
                        return true;
                    }
                    // A drag keeps state 2 and is handled only by the list.
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }

        /**
         * The pages are as big as the list: the adapter draws their bitmaps at this size.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            PageAdapter adapter = ShiftPageViewController.getAdapter(controller);
            if (adapter != null) {
                int oldWidth = PageAdapter.getPageWidth(adapter);
                int oldHeight = PageAdapter.getPageHeight(adapter);
                adapter.setPageSize(w, h);
                // Pages laid out at another size (or at none, before the list had one) are laid
                // out again at this one, from the place shown.
                if (w > 0 && h > 0 && (w != oldWidth || h != oldHeight)) {
                    post(new RelayoutTask(controller));
                }
            }
            PageState state = getPageState(controller);
            if (state != null && h > 0) {
                // The list height becomes the page height that scrollByPage scrolls by.
                state.height = h;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (AutoScrollController.running) {
                AutoScrollController scroller = AutoScrollController.getInstance();
                // If the scroller points at another list, it is rebound here with a new page
                // callback.
                if (scroller.target == null || scroller.target.get() != this) {
                    scroller.setTarget(this);
                    AutoScrollController.callback = new AutoScrollPageTask(controller);
                }
                // drawPages may stop auto-scroll, in which case the children are drawn normally
                // below.
                drawPages(controller, canvas);
                if (AutoScrollController.running) {
                    return;
                }
            }
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Holds the ad view shown between pages.
     */
    public static class AdContainerView extends android.widget.FrameLayout {
        public final ShiftPageViewController controller;

        public AdContainerView(ShiftPageViewController controller, Context context) {
            super(context);
            this.controller = controller;
        }
    }

    /**
     * Measures the page height (the list's height) once the list is laid out.
     */
    public static class MeasurePageTask implements Runnable {
        public final ShiftPageViewController controller;

        public MeasurePageTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            ShiftPageListView list = getListView(controller);
            PageState state = getPageState(controller);
            // Only a positive height is stored, so the page state keeps 0 until the list is laid
            // out.
            if (list != null && state != null && list.getHeight() > 0) {
                state.height = list.getHeight();
            }
        }
    }

    /**
     * Measures the page height and then scrolls by one page (see scrollByPage).
     */
    public static class ScrollToPageTask implements Runnable {
        public final ShiftPageViewController controller;
        public final int offset;
        public final boolean isNext;

        public ScrollToPageTask(ShiftPageViewController controller, int offset, boolean isNext) {
            this.controller = controller;
            this.offset = offset;
            this.isNext = isNext;
        }

        @Override
        public void run() {
            // Measures first; if the height is still 0, nothing scrolls.
            new MeasurePageTask(controller).run();
            PageState state = getPageState(controller);
            if (state != null && state.height != 0) {
                // Same distance as scrollByPage: page height minus twice the header and footer
                // height.
                controller.animateScroll(state.height - (offset << 1), 1000, isNext, 300);
                controller.updateCurrentPosition();
            }
        }
    }

    /**
     * Scrolls the list by distance pixels (negative: up) over duration ms.
     */
    public static class ScrollAnimTask implements Runnable {
        public final ShiftPageViewController controller;
        public final int distance;
        public final int duration;
        public final boolean isScrollDown;

        public ScrollAnimTask(ShiftPageViewController controller, int distance, int duration, boolean isScrollDown) {
            this.controller = controller;
            this.distance = distance;
            this.duration = duration;
            this.isScrollDown = isScrollDown;
        }

        @Override
        public void run() {
            ShiftPageListView list = getListView(controller);
            if (list != null) {
                // smoothScrollBy moves the list by this distance over this duration; a negative
                // distance scrolls up.
                list.smoothScrollBy(distance, duration);
            }
        }
    }

    /**
     * Shows the page turned to (the next one or the current one) over the list while it moves,
     * and records it as the reading position.
     */
    public static class DrawPagesTask implements Runnable {
        public final ShiftPageViewController controller;
        public final Bitmap currentPage;
        public final Bitmap nextPage;
        public final ChapterPage page;
        public final boolean isNext;

        public DrawPagesTask(ShiftPageViewController controller, Bitmap currentPage, Bitmap nextPage,
                ChapterPage page, boolean isNext) {
            this.controller = controller;
            this.currentPage = currentPage;
            this.nextPage = nextPage;
            this.page = page;
            this.isNext = isNext;
        }

        @Override
        public void run() {
            // Keeps the bitmap of the page turned to, for the next redraw.
            controller.cachedBitmap = isNext ? nextPage : currentPage;
            if (page != null) {
                controller.setPosition(page.chapterIndex, page.chapterOffset);
            }
            ShiftPageListView list = getListView(controller);
            if (list != null) {
                list.invalidate();
            }
        }
    }

    /**
     * In the background: drops the bitmaps of pages away from the screen and asks for the chapter
     * after the last one in the list once its last page comes into view.
     */
    public static class PrefetchTask implements Runnable {
        public final ShiftPageViewController controller;

        public PrefetchTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            PageAdapter adapter = getAdapter(controller);
            ShiftPageListView list = getListView(controller);
            if (adapter == null || list == null) {
                return;
            }
            int first = list.getFirstVisiblePosition();
            int last = list.getLastVisiblePosition();
            // Covers one position above and one below the visible ones. For example, first 10 and
            // last 11 give 4 items, positions 9 to 12.
            ChapterPage[] nearby = new ChapterPage[last - first + 3];
            for (int i = 0; i < nearby.length; i++) {
                nearby[i] = adapter.getItem(first - 1 + i);
            }
            adapter.recyclePages(nearby);
            ChapterPage lastPage = adapter.getItem(adapter.getCount() - 1);
            // With 20 items, a last visible position of 18 or more triggers loading the following
            // chapter, if the list's final page ends its chapter.
            if (lastPage != null && last >= adapter.getCount() - 2 && lastPage.paragraph.isEnd()) {
                adapter.loadChapter(lastPage.chapterIndex + 1, ProgressTracker.buildOffset(0, 0, 0));
            }
        }
    }

    /**
     * The list's size changed: its pages are laid out again from the chapter and offset shown.
     */
    public static class RelayoutTask implements Runnable {
        public final ShiftPageViewController controller;

        public RelayoutTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // Updates the position first, so the reload starts from the page now shown.
            controller.updateCurrentPosition();
            PageAdapter adapter = getAdapter(controller);
            if (adapter != null) {
                controller.setPageInfo(adapter.currentChapterIndex, adapter.currentChapterId);
            }
        }
    }

    /**
     * Shows the list again after the reader comes back: the visible pages are drawn again.
     */
    public static class ResetTask implements Runnable {
        public final ShiftPageViewController controller;

        public ResetTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            PageAdapter adapter = getAdapter(controller);
            if (adapter != null) {
                // Redraws the visible pages, then tells the list its data changed.
                controller.onCacheCleared();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Jumps the list to one position on the UI thread, then saves that page and stores it as the
     * reading position.
     */
    public static class SetSelectionTask implements Runnable {
        public final ShiftPageViewController controller;
        public final int position;

        public SetSelectionTask(ShiftPageViewController controller, int position) {
            this.controller = controller;
            this.position = position;
        }

        @Override
        public void run() {
            ShiftPageListView list = getListView(controller);
            if (list != null) {
                list.setSelection(position);
                list.saveCurrentPage();
                controller.updateCurrentPosition();
            }
        }
    }

    /**
     * Takes the list's position over into the reader's text view, so the paged view and the
     * saved progress follow it.
     */
    public static class DelayedJumpTask implements Runnable {
        public final ShiftPageViewController controller;
        public final int chapterIndex;
        public final String offset;

        public DelayedJumpTask(ShiftPageViewController controller, int chapterIndex, String offset) {
            this.controller = controller;
            this.chapterIndex = chapterIndex;
            this.offset = offset;
        }

        @Override
        public void run() {
            BookTextView bookController = controller.getBookController();
            if (bookController != null) {
                // Applies the chapter and offset captured when the task was made, not the list's
                // position now.
                bookController.syncPosition(chapterIndex, offset);
            }
        }
    }

    /**
     * Puts the list into its container (once), shows the container and fills the list.
     */
    public static class RefreshTask implements Runnable {
        public final ShiftPageViewController controller;

        public RefreshTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            ShiftPageListView list = getListView(controller);
            ViewGroup parent = getParentView(controller);
            if (list == null || parent == null) {
                return;
            }
            // Added at index 0, so the container's other children are drawn over the list.
            if (list.getParent() == null) {
                parent.addView(list, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            parent.setVisibility(View.VISIBLE);
            PageAdapter adapter = getAdapter(controller);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tells the reader how the scroll mode is read.
     */
    public static class NotifyTask implements Runnable {
        public final ShiftPageViewController controller;

        public NotifyTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // A short toast with the scroll-mode hint text.
            android.widget.Toast.makeText(controller.context, R.string.bdreader_user_edu_scroll_text,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Run by auto-scroll each time a whole page has gone by: the list moves on by one page, the
     * position is kept, and at the list's end the next chapter is asked for.
     */
    public static class AutoScrollPageTask implements Runnable {
        public final ShiftPageViewController controller;

        public AutoScrollPageTask(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            ShiftPageListView list = getListView(controller);
            PageAdapter adapter = getAdapter(controller);
            if (list == null || adapter == null) {
                return;
            }
            int next = list.getFirstVisiblePosition() + 1;
            // For example, with 12 items at first position 10, next is 11, which is at least 11,
            // so the next chapter is requested before the move.
            if (next >= adapter.getCount() - 1) {
                controller.navigatePage(true);
            }
            list.setSelection(next);
            list.saveCurrentPage();
            controller.updateCurrentPosition();
            // The new position is saved to the reader controller after every page.
            controller.saveProgress();
        }
    }

    /**
     * Told when the ad of a page has been fetched: the visible pages are given their ad views.
     */
    public static class AdCallback implements Runnable {
        public final ShiftPageViewController controller;

        public AdCallback(ShiftPageViewController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // Runs the same ad preparation as after any refresh, for the pages now visible.
            controller.refreshVisibleItems();
        }
    }
}
