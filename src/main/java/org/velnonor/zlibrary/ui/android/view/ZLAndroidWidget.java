/*
 * Draws and turns the reader's pages on a SurfaceView. The reader controller comes from
 * ApplicationHolder or ReaderContext, and its current view does the painting, page numbering and
 * turning. onDraw tracks whether a page could be drawn: the first page after none dismisses the
 * loading state and clears the error view, while a missing page may bring up the status page. The
 * overlays are handed in through setters, and static accessors expose the error view and
 * loading-tip state to the page tasks posted with this widget.
 */
package org.velnonor.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import app.novel.book.model.core.ReaderContext;
import app.reader.adlayer.AdManager2;
import app.reader.cache.CacheStatus;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.control.Action;
import app.reader.core.view.PageAnimator;
import app.reader.failedpage.ChapterPage;
import app.reader.menu.AnimatedOverlay;
import app.reader.menu.ErrorPageView;
import app.reader.menu.LoadingView;
import app.reader.menu.MenuController;
import app.reader.menu.PaymentPanel;
import app.reader.menu.RetryCallback;
import app.reader.view.PageClearTask;
import app.reader.view.PageRefreshTask;
import app.reader.view.ViewRefreshTask;
import novel.reader.sdk.ad.AdBannerHost;
import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.base.view.ReaderMode;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.page.BookRecord;
import reader.core.engine.text.view.BookTextView;
import reader.core.engine.text.view.PageView;
import reader.ui.control.ReaderController;
import reader.ui.text.engine.page.PageIndex;
import reader.ui.text.model.page.PageElementType;
import reader.ui.text.model.page.font.FontSettings;
import sdk.novel.reader.api.instance.ApplicationHolder;

/**
 * The reader's page widget: draws the controller's current view at the widget's size and turns
 * its pages on taps and swipes (left third or a swipe to the right: back; right third or a swipe
 * to the left: forward; with the "all_screen" tap zone every tap goes forward).
 */
public class ZLAndroidWidget extends SurfaceView {

    /**
     * Where the current touch went down. ACTION_UP measures the swipe from here and picks the tap
     * zone by downX.
     */
    private float downX;
    private float downY;

    /**
     * Shown when a forward turn finds the book's last page.
     */
    private AnimatedOverlay lastViewController;
    /**
     * The scroll list that shows the pages in the scroll mode.
     */
    private ShiftPageViewController shiftViewController;
    /**
     * Shown over the page when its chapter cannot be loaded.
     */
    private ErrorPageView failedRetryController;
    /**
     * The reader's menu, which the middle of the page opens.
     */
    private MenuController menuController;
    /**
     * Shown over a page that must be paid for.
     */
    private PaymentPanel payPreviewController;
    /**
     * Shown while the chapter shown is loading.
     */
    private LoadingView loadingController;
    /**
     * Told when a page is first drawn after none could be (the book's text has arrived), so that
     * the loading view goes away.
     */
    private RetryCallback loadingDismissListener;
    /**
     * Whether the last onDraw found a drawable page. onDraw compares against it to notice the
     * first page after none.
     */
    private boolean pageShown;
    /**
     * Set while the loading tip of a page that cannot be drawn yet is waited for (message 1 of
     * loadingTipHandler shows it).
     */
    private boolean loadingTipPending;
    /**
     * Runs on the main looper, so the loading view is touched on the UI thread. It ignores the
     * message if a page has been shown by then or no loading view was set.
     */
    private final Handler loadingTipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !pageShown && loadingController != null) {
                loadingController.showWithListener(true, null, null);
            }
        }
    };
    /**
     * Created lazily by getPageAnimator(). onDraw reads this field directly and skips animation
     * while it is null.
     */
    private PageAnimator pageAnimator;

    public ZLAndroidWidget(Context context) {
        super(context);
        init();
    }

    public ZLAndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZLAndroidWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The page is drawn in onDraw, over the surface.
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
    }

    /**
     * The controller of the reader that runs now.
     */
    public static ActionRegistry getApplication() {
        // ApplicationHolder is tried first, and ReaderContext's controller is the fallback.
        // Returns null when neither is an ActionRegistry.
        Object controller = ApplicationHolder.instance;
        if (!(controller instanceof ActionRegistry)) {
            controller = ReaderContext.currentController;
        }
        return controller instanceof ActionRegistry ? (ActionRegistry) controller : null;
    }

    private static PageView getCurrentView() {
        ActionRegistry application = getApplication();
        return application != null ? application.currentView : null;
    }

    /**
     * The page-flip animation of the page turns; made on first use.
     */
    public synchronized PageAnimator getPageAnimator() {
        // Synchronized so that two threads asking at once get the same animator.
        if (pageAnimator == null) {
            pageAnimator = new PageAnimator(new PageAnimator.WidgetPages(this), this);
        }
        return pageAnimator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a page turn runs, its frame is drawn instead of the page; its last frame turns the
        // page, which is then drawn.
        PageAnimator animator = pageAnimator;
        if (animator != null && animator.isRunning()) {
            animator.drawPage(canvas);
            // Checked again because drawing the frame can end the animation.
            if (animator.isRunning()) {
                return;
            }
        }
        PageView view = getCurrentView();
        if (view != null) {
            view.paint(canvas, getWidth(), getHeight());
        }
        // A negative page number for the current mode means nothing could be laid out; a null view
        // counts the same way.
        boolean hasPage = view != null && view.getPageNumber(ReaderMode.current) >= 0;
        if (hasPage && !pageShown) {
            if (loadingDismissListener != null) {
                loadingDismissListener.onDismiss();
            }
            // A page could be drawn again: the error view over it goes.
            post(new PageClearTask(this));
            // Cancels a loading tip that is still queued, since a page is now visible.
            loadingTipHandler.removeMessages(1);
            loadingTipPending = false;
        }
        // Updated on every draw, so losing the page again (for example, a chapter not loaded yet)
        // re-arms the dismissal for the next success.
        pageShown = hasPage;
        if (!hasPage) {
            showFailedRetryView(view);
        }
    }

    /**
     * The page of the open book cannot be drawn (its chapter is loading, failed, or must be bought
     * or logged in for): its status page is shown over it in the page mode, once its chapter list
     * is there or failed to come.
     */
    private void showFailedRetryView(PageView view) {
        ActionRegistry application = getApplication();
        // The tracker is read only from a BookRecord view; any other view gets no status page.
        ProgressTracker tracker = view instanceof BookRecord ? ((BookRecord) view).progressTracker : null;
        // Waits until the chapter list has arrived or its load has failed, and acts only for a
        // ReaderController outside scroll mode. Otherwise nothing is shown, and the next draw
        // tries again.
        if (tracker != null && (tracker.chapterList != null || tracker.loadError)
                && application instanceof ReaderController && !ShiftPageViewController.isShiftModeEnabled()) {
            ((BookRecord) view).layoutStatusPage(getWidth(), getHeight());
            post(new PageRefreshTask(this, (BookRecord) view, (ReaderController) application));
        }
    }

    /**
     * Draws the page again; safe to call from any thread.
     */
    public void repaint() {
        // invalidate() may be called only on the UI thread; postInvalidate() queues the same
        // request from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Lays the current view out again (its options may have changed) and draws it.
     */
    public void refresh() {
        PageView view = getCurrentView();
        // Only a BookTextView has layout to redo; other views are just redrawn.
        if (view instanceof BookTextView) {
            ((BookTextView) view).relayout();
        }
        repaint();
        // Posted so the view refresh runs after the current message, once relayout and
        // invalidation have finished.
        post(new ViewRefreshTask(this));
    }

    /**
     * Drops what was drawn for a page, so that it is drawn afresh.
     */
    public void resetPage(PageIndex index) {
        // Only the current index triggers a redraw; the previous and next indices are ignored
        // here.
        if (index == PageIndex.current) {
            repaint();
        }
    }

    /**
     * Sets the font size level and lays the pages out again at it, keeping the page's start.
     */
    public void applyTextSize(int level) {
        // Stored through the font option before refresh(), which lays the text view out again at
        // the new size.
        FontSettings.getInstance().fontOption.setValue(level);
        refresh();
    }

    /**
     * Turns to the next (forward) or previous page and draws it; false when there is none. A
     * forward turn on the book's last page shows the last-page view. A forward turn onto a
     * chapter's first page is a chapter read, which a chapter reward counts off.
     */
    public boolean turnPage(boolean forward) {
        PageView view = getCurrentView();
        if (view == null) {
            return false;
        }
        if (view.turnPage(forward)) {
            // Page 0 after a forward turn means a new chapter began. For example, turning from one
            // chapter's last page to the next chapter's first lowers the chapter reward by one.
            if (forward && view.getPageNumber(ReaderMode.current) == 0) {
                AdBannerHost.getInstance().consumeChapter();
            }
            repaint();
            return true;
        }
        // Only a failed forward turn shows the last-page view; a failed backward turn at the
        // book's start just returns false.
        if (forward && lastViewController != null) {
            lastViewController.show();
        }
        return false;
    }

    public void setShiftViewController(ShiftPageViewController shiftViewController) {
        this.shiftViewController = shiftViewController;
    }

    public ShiftPageViewController getShiftViewController() {
        return shiftViewController;
    }

    /**
     * The error view shown over the page, for the page tasks.
     */
    public static ErrorPageView getErrorPageView(ZLAndroidWidget widget) {
        return widget.failedRetryController;
    }

    /**
     * Whether the loading tip is waited for already.
     */
    public static boolean isLoadingTipPending(ZLAndroidWidget widget) {
        return widget.loadingTipPending;
    }

    /**
     * The handler whose message 1 shows the loading tip.
     */
    public static Handler getLoadingTipHandler(ZLAndroidWidget widget) {
        return widget.loadingTipHandler;
    }

    /**
     * Returns the value it set, so callers can assign and test in one expression.
     */
    public static boolean setLoadingTipPending(ZLAndroidWidget widget, boolean loadingTipPending) {
        widget.loadingTipPending = loadingTipPending;
        return loadingTipPending;
    }

    public void setFailedRetryController(ErrorPageView failedRetryController) {
        this.failedRetryController = failedRetryController;
    }

    public void setMenuController(MenuController menuController) {
        this.menuController = menuController;
    }

    public MenuController getMenuController() {
        return menuController;
    }

    public void setPayPreviewController(PaymentPanel payPreviewController) {
        this.payPreviewController = payPreviewController;
    }

    public PaymentPanel getPayPreviewController() {
        return payPreviewController;
    }

    public void setLoadingController(LoadingView loadingController) {
        this.loadingController = loadingController;
    }

    /**
     * The height of the page's header and footer lines together, in px (0 with no text view).
     */
    public int getHeaderAndFooterHeight() {
        PageView view = getCurrentView();
        return view instanceof BookTextView ? ((BookTextView) view).getHeaderAndFooterHeight() : 0;
    }

    /**
     * Asks for the ad of page when it is an ad page of the scroll list, then runs callback on the
     * main thread.
     */
    public void requestPageAd(ChapterPage page, Runnable callback) {
        // The callback is posted only when the page is an ad page and the ad manager accepts the
        // request; otherwise it never runs.
        if (page != null && page.state == PageElementType.AD && AdManager2.getInstance().requestAd(false)) {
            post(callback);
        }
    }

    /**
     * The book has loaded in the scroll list: the loading view goes away.
     */
    public void hideLoading() {
        if (loadingController != null) {
            loadingController.hideLoading();
        }
    }

    public void setLastViewController(AnimatedOverlay lastViewController) {
        this.lastViewController = lastViewController;
    }

    public void setLoadingDismissLisener(RetryCallback listener) {
        this.loadingDismissListener = listener;
    }

    /**
     * Forgets the pages laid out for the book shown.
     */
    public void clearCache() {
        PageView view = getCurrentView();
        if (view instanceof BookRecord) {
            ProgressTracker tracker = ((BookRecord) view).progressTracker;
            if (tracker != null) {
                tracker.clearPageCache();
            }
        }
    }

    /**
     * Draws a page of the scroll view (its chapter and start offset) into bitmap through the text
     * view, then runs callback. A page whose chapter text has not come (a placeholder) is not
     * drawn: its loading view stays.
     */
    public void drawPage(ChapterPage page, Bitmap bitmap, Runnable callback) {
        PageView view = getCurrentView();
        // Drawn only when the chapter's cache status is READY. Otherwise the callback is not run
        // either, so the caller's placeholder stays.
        if (view instanceof BookTextView && ((BookTextView) view).progressTracker != null
                && ((BookTextView) view).progressTracker.getCacheStatus(page.chapterIndex) == CacheStatus.READY) {
            ((BookTextView) view).paintPage(new Canvas(bitmap), page.chapterIndex, page.chapterOffset, bitmap.getWidth(), bitmap.getHeight());
            callback.run();
        }
    }

    /**
     * Lets go of the activity's views and listeners it was handed.
     */
    public void release() {
        lastViewController = null;
        loadingDismissListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true for the down event makes the later up event arrive at this view.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe needs horizontal travel beyond the system touch slop and greater than
                // the vertical travel. For example, with a slop of 24, dx = -80 and dy = 20 is a
                // leftward swipe and turns forward.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    turnPage(dx < 0);
                    return true;
                }
                ActionRegistry application = getApplication();
                // All-screen mode sends every tap forward, wherever it landed.
                if (application != null && application.isAllScreenMode()) {
                    turnPage(true);
                } else if (downX < getWidth() / 3f) {
                    turnPage(false);
                } else if (downX > getWidth() * 2 / 3f) {
                    turnPage(true);
                } else if (application instanceof ReaderController) {
                    ReaderController controller = (ReaderController) application;
                    // The controller hears the centre tap first; then the "menu" action is tried
                    // if it is registered.
                    controller.onTapCenter();
                    Action menu = controller.actions.get("menu");
                    if (menu != null) {
                        menu.tryExecute();
                    }
                } else {
                    // Any other controller type gets a plain click, so an OnClickListener set on
                    // this view is called.
                    performClick();
                }
                return true;
            default:
                // Moves and cancels are consumed without any action; only the down and up pair
                // decides the gesture.
                return true;
        }
    }
}
