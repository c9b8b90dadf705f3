package app.reader.core.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.novel.ad.AdInterface;
import app.reader.adlayer.AdManager2;
import app.reader.autoscroll.PageBitmapProvider;
import app.reader.autoscroll.ScrollState;
import app.reader.view.ScrollDirection;
import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.text.view.PageView;
import reader.ui.text.engine.page.PageIndex;

/**
 * The reader's page-flip animation: the page shown slides out and the page turned to slides in,
 * across the screen or along it, over the page animator's duration. animate() starts a turn, the
 * widget draws each frame through drawPage, and once the new page covers the screen the widget
 * turns to it. A turn may go to the in-page ad instead, which then shows over the page.
 */
public class PageAnimator extends app.reader.autoscroll.PageAnimator {

    public final ZLAndroidWidget widget;
    public Bitmap fromBitmap;
    public Bitmap toBitmap;
    public PageIndex target;
    /**
     * Whether the turn goes to the in-page ad, and whether it leaves it.
     */
    public boolean toAd;
    public boolean leavingAd;

    public PageAnimator(PageBitmapProvider pageSource, ZLAndroidWidget widget) {
        super(pageSource);
        this.widget = widget;
    }

    /**
     * Turns to the page in direction with a slide in scrollDirection; speed 1 (slow) to 10 (fast)
     * sets the duration. Without a page there the turn does nothing.
     */
    public void animate(PageIndex direction, ScrollDirection scrollDirection, int speed) {
        if (widget == null) {
            return;
        }
        if (widget.getWidth() <= 0 || widget.getHeight() <= 0 || pageSource == null) {
            // Nothing to animate on: the page is turned at once.
            widget.turnPage(direction == PageIndex.next);
            return;
        }
        // The ad page in sight is left by this turn; the turn's direction is counted toward the
        // next ad page, and the ad of the chapter turned to is asked for.
        leavingAd = AdInterface.getInstance().isAdShowing();
        target = direction;
        scrollPage(direction, direction == PageIndex.next, 0);
        toAd = AdInterface.getInstance().isAdPage();
        fromBitmap = createBitmap();
        toBitmap = createTargetBitmap();
        if (fromBitmap == null || toBitmap == null) {
            // No page there: the widget shows the book's end.
            widget.turnPage(direction == PageIndex.next);
            return;
        }
        configure(scrollDirection, widget.getWidth(), widget.getHeight(), 0);
        duration = 150 + 50 * (10 - Math.max(1, Math.min(10, speed)));
        scaledDuration = duration;
        beginScroll(direction, 0, 0, speed);
        initAnimation(SystemClock.uptimeMillis());
        widget.postInvalidate();
    }

    @Override
    public void onScroll(Integer touchX, Integer touchY) {
        this.touchX = touchX != null ? touchX : 0;
        this.touchY = touchY != null ? touchY : 0;
        startX = this.touchX;
        startY = this.touchY;
    }

    @Override
    public PageIndex pageAt(int x, int y) {
        return target != null ? target : PageIndex.current;
    }

    /**
     * Draws one frame; at the end the widget turns to the page and the animation stops.
     */
    @Override
    public void drawContent(Canvas canvas) {
        if (canvas == null || fromBitmap == null || toBitmap == null || scrollState == ScrollState.NoScrolling) {
            return;
        }
        int offset = computeOffset(SystemClock.uptimeMillis());
        boolean horizontal = direction != null && direction.isHorizontal;
        int size = horizontal ? pageWidth : pageHeight;
        if (offset > size) {
            boolean forward = target == PageIndex.next;
            stop();
            fromBitmap = null;
            toBitmap = null;
            if (toAd) {
                // The ad page comes between two pages: its view goes over the page, which stays.
                AdManager2.getInstance().dispatchAction(0);
            } else if (leavingAd) {
                // The ad goes; forward the next page follows, backward the page under it shows.
                AdManager2.getInstance().dispatchAction(forward ? 1 : 2);
                if (forward) {
                    widget.turnPage(true);
                }
            } else {
                widget.turnPage(forward);
            }
            return;
        }
        // step -1 moves the pages toward the left or the top, +1 toward the right or the bottom.
        int shift = step * offset;
        int incoming = shift - step * size;
        if (horizontal) {
            canvas.drawBitmap(fromBitmap, shift, 0, null);
            canvas.drawBitmap(toBitmap, incoming, 0, null);
        } else {
            canvas.drawBitmap(fromBitmap, 0, shift, null);
            canvas.drawBitmap(toBitmap, 0, incoming, null);
        }
        widget.postInvalidate();
    }

    /**
     * The widget's pages as bitmaps: the page shown, or the one before or after it (turned to,
     * drawn and turned back).
     */
    public static class WidgetPages implements PageBitmapProvider {
        public final ZLAndroidWidget widget;

        public WidgetPages(ZLAndroidWidget widget) {
            this.widget = widget;
        }

        @Override
        public Bitmap getBitmap(PageIndex index) {
            ActionRegistry application = ZLAndroidWidget.getApplication();
            PageView view = application != null ? application.currentView : null;
            if (view == null || widget.getWidth() <= 0 || widget.getHeight() <= 0) {
                return null;
            }
            synchronized (view) {
                boolean forward = index == PageIndex.next;
                if (index != PageIndex.current && !view.turnPage(forward)) {
                    return null;
                }
                Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
                view.paint(new Canvas(bitmap), widget.getWidth(), widget.getHeight());
                if (index != PageIndex.current) {
                    view.turnPage(!forward);
                }
                return bitmap;
            }
        }
    }
}
