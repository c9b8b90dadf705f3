/*
 * Draws page-turn animations for the reader, while subclasses supply the frame drawing and the
 * mapping from a touch point to a page. A gesture moves through ScrollState. moveTo tracks the
 * finger only during ManualScrolling. releaseScroll or beginScroll then switch to an animated
 * state and set startTime to 0. initAnimation records the real start and a remaining-distance
 * duration, and computeOffset turns elapsed time into pixels until stop resets everything. Page
 * bitmaps are layered with the chapter-tail ad, the thanks view and the banner, or replaced by the
 * ad bitmap while an ad is showing or pending.
 */
package app.reader.autoscroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import org.velnonor.zlibrary.core.library.ZLibrary;

import app.novel.ad.AdInterface;
import app.novel.ad.BannerAdManager;
import app.novel.ad.ChapterTailAdManager;
import app.novel.ad.PageTurnAdNotifier;
import app.novel.book.helper.ThanksViewHelper;
import reader.ui.control.ReaderController;
import app.reader.failedpage.BookController;
import app.reader.failedpage.PageCache;
import app.reader.menu.ReaderAccess;
import reader.core.engine.base.color.ColorValue;
import reader.ui.text.engine.page.PageIndex;
import app.reader.view.ScrollDirection;

/**
 * 页面动画渲染器，负责页面翻页动画的绘制
 */
public abstract class PageAnimator {
    /**
     * Source of raw page bitmaps; when it is null, both bitmap methods return the ad bitmap
     * instead.
     */
    public PageBitmapProvider pageSource;

    public ScrollState scrollState = ScrollState.NoScrolling;
    public ScrollDirection direction;
    public int pageWidth;
    public int pageHeight;
    /**
     * startTime is -1 when idle and 0 when an animation is requested but not started. After that
     * it holds the real start time in milliseconds.
     */
    public long startTime;  // 起始时间
    public int touchX, touchY, startX, startY;  // 触点坐标状态
    public int step;  // 动画步长
    /**
     * Time to cover a whole page width or height; computeOffset uses it as the speed, so every
     * turn moves at the same pixels per millisecond.
     */
    public long duration = 250;  // 默认动画周期

    /**
     * Cut-off time for the running animation, set by initAnimation from the share of the page
     * still to travel.
     */
    public long scaledDuration;  // 缩放动画周期

    public int initialX, initialY;  // 初始的触点坐标
    /**
     * Direction last announced to the ad layer; scrollPage compares each new direction against it.
     */
    public boolean forward = true;  // 向前
    public int margin;

    /**
     * 同步绘制页面，保证单线程绘制
     * 
     * @param canvas 画布
     */
    public final synchronized void drawPage(Canvas canvas) {
        // 先用当前配色的背景色填充画布，再绘制页面内容
        if (canvas != null) {
            ReaderController rcl = ReaderAccess.getController();
            if (rcl != null) {
                ColorValue background = rcl.getStyleOptions().background.getValue();
                if (background != null) {
                    canvas.drawColor(
                            Color.argb(background.alpha, background.red, background.green, background.blue)
                    );
                }
            }
        }
        // drawContent still runs when the canvas is null or no background color is available, so
        // subclasses can receive a null canvas.
        drawContent(canvas);
    }

    public PageAnimator(PageBitmapProvider pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * 绘制页面内容，这是抽象类的核心
     * 通过抽象方法暴露绘制接口
     * @param canvas 画布
     */
    public abstract void drawContent(Canvas canvas);

    /**
     * 配置动画参数
     * @param dir 动画方向
     * @param w 宽度
     * @param h 高度
     * @param m 边距
     */
    public void configure(ScrollDirection dir, int w, int h, int m) {
        direction = dir;
        pageWidth = w;
        pageHeight = h;
        margin = m;
        startTime = -1;
    }

    /**
     * 开始动画流程
     * @param vertex 目标页
     * @param touchX 横坐标
     * @param touchY 纵坐标
     * @param speedRatio 未使用
     */
    public void beginScroll(PageIndex vertex, Integer touchX, Integer touchY, int speedRatio) {
        // 0 asks the next initAnimation call to take its time as the start.
        startTime = 0;
        scrollState = ScrollState.AnimatedScrollingForward;
        // Ordinals 1 and 2 give step -1 toward the next page, and ordinals 0 and 3 give step 1.
        // Other ordinals leave step unchanged, and a null direction throws, so configure must run
        // first.
        switch (direction.ordinal()) {
            case 1:
            case 2:
                step = (vertex == PageIndex.next) ? -1 : 1;
                onScroll(touchX, touchY);
                break;
            case 0:
            case 3:
                step = (vertex == PageIndex.next) ? 1 : -1;
                onScroll(touchX, touchY);
                break;
            default:
                onScroll(touchX, touchY);
        }
    }

    /**
     * 更新翻页方向并检查目标页的广告
     * @param vertex 目标页
     * @param broadcast 是否翻向下一页
     * @param speedRatio 调用来源，4 表示手动滑动结束
     */
    public void scrollPage(PageIndex vertex, boolean broadcast, int speedRatio) {
        BookController pageModel = ReaderAccess.getZLTextView();
        if(pageModel == null){
            return;
        }
        PageCache pageIndex = pageModel.getPage(PageIndex.next);
        if(!broadcast){
            pageIndex = pageModel.getPage(PageIndex.previous);
        }

        // A programmatic turn always stores and announces the new direction. After a manual drag
        // (4), the stored direction is kept, and the ad layer is told only when the drag ended the
        // other way.
        if(speedRatio != 4) {
            forward = broadcast;
            AdInterface.getInstance().setForward(forward);
            PageTurnAdNotifier.onPageTurn(forward);
        } else  {
            if (forward ^ broadcast) {
                AdInterface.getInstance().setForward(broadcast);
                PageTurnAdNotifier.onPageTurn(broadcast);
            }
        }
        if (pageIndex == null) {
            return;
        }
        // A drag that ended against the stored direction stops here, so no chapter ad is requested
        // for it.
        if (forward ^ broadcast) {
            return;
        }
        if(!ReaderFlags.shouldSkipChapterAd()) {
            ReaderAccess.requestChapterAd(pageIndex.chapterIndex, AdInterface.getInstance().getAdConfig(), true);
        }
        ReaderAccess.trace("checkAd",ReaderAccess.getChapterAdState(pageIndex.chapterIndex));
    }

    public void prepare() {
    }

    public abstract void onScroll(Integer touchX, Integer touchY);

    /**
     * 计算拖拽距离
     */
    public int computeDelta(int touchX, int touchY, int ps) {
        // 垂直方向偏移量
        if (direction != null && !direction.isHorizontal) {
            return touchY - startY;
        }
        // 水平方向偏移量
        return touchX - startX;
    }

    /**
     * Example, horizontal: with duration 250 and pageWidth 1000, 100 ms elapsed gives 400 px. Once
     * elapsed passes scaledDuration, the result is pageWidth + 1.
     */
    public int computeOffset(long currentTime) {
        // 动画尚未开始
        if (startTime <= 0) {
            return 0;
        }
        // 计算滑动距离
        if(direction != null && !direction.isHorizontal) {
            if (currentTime - startTime > scaledDuration) {
                return pageHeight + 1;
            }
            return (int)(((double)(currentTime - startTime)) / duration * pageHeight);
        }
        if (currentTime - startTime > scaledDuration) {
            return pageWidth + 1;
        }
        return (int)(((double)(currentTime - startTime)) / duration * pageWidth);
    }

    /**
     * Runs only while startTime is 0, so it fires once per animation. Forward turns take the rest
     * of the page as their distance, and backward turns take the distance already dragged.
     * Example: pageWidth 1000, drag 400, duration 250 gives 150 ms forward and 100 ms backward.
     */
    public void initAnimation(long currentTime) {
        // 动画起始点
        if (startTime == 0) {
            startTime = currentTime;
            initialX = touchX;
            initialY = touchY;
            // 周期，按照Y坐标计算
            if (direction != null && !direction.isHorizontal) {
                int diff = Math.abs(initialY - startY);
                // 当前为向前翻页
                if (scrollState == ScrollState.AnimatedScrollingForward) {
                    // 计算剩余距离
                    diff = pageHeight - diff;
                }
                scaledDuration = (long) ((double) diff / pageHeight * duration);
            } else {
                // 周期，按照X坐标计算
                int diff = Math.abs(touchX - startX);
                // 当前为向前翻页
                if (scrollState == ScrollState.AnimatedScrollingForward) {
                    // 计算剩余距离
                    diff = pageWidth - diff;
                }
                scaledDuration = (long) (((double) diff / pageWidth) * duration);
            }
        }
    }

    /**
     * Each layer takes the previous result: tail ad, then thanks view, then banner. If an ad is
     * showing and not suppressed, onAdShown is reported before the ad bitmap is returned.
     */
    public Bitmap createBitmap() {
        if (pageSource != null && !AdInterface.getInstance().isAdShowing() && !AdInterface.getInstance().isAdPending()) {
            // 获取原始Bitmap
            Bitmap bitmap = pageSource.getBitmap(PageIndex.current);
            // 增加章节尾部广告
            Bitmap adBitmap = ChapterTailAdManager.getInstance().addChapterTailAdIfNeed(bitmap, PageIndex.current);
            // 节末评论页展示
            Bitmap thanksBitmap = ThanksViewHelper.getInstance().addThanksViewIfNeed(adBitmap, PageIndex.current);
            // 底部banner广告
            bitmap = BannerAdManager.getInstance().addBannerIfNeed(thanksBitmap, PageIndex.current);
            if (ChapterTailAdManager.getInstance().isTailAdShowing()) {
                ChapterTailAdManager.getInstance().onTailAdShown(2);
            }
            if (ThanksViewHelper.getInstance().isThanksViewShowing()) {
                ThanksViewHelper.getInstance().onThanksViewShown();
            }
            return bitmap;
        } else if (AdInterface.getInstance().isAdShowing()) {
            if (!ReaderAccess.isAdSuppressed()) {
                Log.d("adInside", "s4 : getBitmapFrom，show ad -> fromBitmap ");
                AdInterface.getInstance().onAdShown(2);
            }
        }
        return AdInterface.getInstance().getAdBitmap();
    }

    public Bitmap createTargetBitmap() {
        if (pageSource != null && !AdInterface.getInstance().isAdPage()) {
            PageIndex vertex = getTargetPage();
            // While an ad is pending, a turn back shows the current page instead of the previous
            // one.
            if (vertex == PageIndex.previous && AdInterface.getInstance().isAdPending()) {
                vertex = PageIndex.current;
            }
            // 获取原始Bitmap
            Bitmap bitmap = pageSource.getBitmap(vertex);
            // 增加章节尾部广告
            Bitmap adBitmap = ChapterTailAdManager.getInstance().addChapterTailAdIfNeed(bitmap, vertex);
            // 节末评论页展示
            Bitmap thanksBitmap = ThanksViewHelper.getInstance().addThanksViewIfNeed(adBitmap, vertex);
            // 底部banner广告
            bitmap = BannerAdManager.getInstance().addBannerIfNeed(thanksBitmap, vertex);
            return bitmap;
        }
        return AdInterface.getInstance().getAdBitmap();
    }

    public abstract PageIndex pageAt(int x, int y);

    public final PageIndex getTargetPage() {
        return pageAt(touchX, touchY);
    }

    public void moveTo(int i, int i2) {
        if (scrollState == ScrollState.ManualScrolling) {
            touchX = i;
            touchY = i2;
        }
    }

    public boolean isRunning() {
        // ManualScrolling also counts as running.
        return scrollState != ScrollState.NoScrolling;
    }

    public void releaseScroll(int i, int i2, int speed) {
        if (scrollState != ScrollState.ManualScrolling) {
            return;
        }
        // A release over the current page returns early and keeps ManualScrolling.
        boolean xIntercept = pageAt(i, i2) != PageIndex.current;
        if (!xIntercept) {
            return;
        }
        startTime = 0;
        int delta = computeDelta(i, i2, speed);
        ZLibrary Instance = ZLibrary.Instance();
        int displayDPI = Instance == null ? 160 : Instance.getDisplayDPI();
        // Example: a 1080x1920 screen at 420 DPI gives min(270, 210) = 210. A 300 px drag then
        // completes the turn (forward), and a 150 px drag snaps back (backward).
        int threshold = pageWidth > pageHeight ? pageHeight / 3 : pageWidth / 4;
        int dOfS = Math.abs(delta);
        int sizeOfThreshold = Math.min(threshold, displayDPI / 2);
        xIntercept = dOfS > sizeOfThreshold;
        scrollState = xIntercept ? ScrollState.AnimatedScrollingForward : ScrollState.AnimatedScrollingBackward;
        // The flag becomes true when a turn to the next page completes or a turn to the previous
        // page snaps back. It then picks step and is passed to scrollPage as source 4.
        xIntercept ^= getTargetPage() == PageIndex.previous;
        step = xIntercept ? -1 : 1;
        scrollPage(getTargetPage(), xIntercept,4);
        ReaderAccess.onPageTurned();
    }

    /**
     * 终止动画流程
     */
    public synchronized void stop() {
        scrollState = ScrollState.NoScrolling;
        step = 0;
        // -1 keeps computeOffset at 0 and blocks initAnimation until a new scroll sets 0.
        startTime = -1;
    }
}
