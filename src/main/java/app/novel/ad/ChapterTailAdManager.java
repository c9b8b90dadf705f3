/*
 * Singleton that adds a chapter-end ad to page bitmaps. For a mutable bitmap of a chapter's last
 * page, addChapterTailAdIfNeed asks the host delegate, once per chapter, to fill a fresh
 * FrameLayout; once that layout has children it is measured and drawn over the bottom of the
 * bitmap. adChapter gates the requests, and shownChapter keeps impressions to one per chapter.
 */
package app.novel.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import app.reader.failedpage.PageCache;
import app.reader.menu.ReaderAccess;
import novel.base.book.api.delegate.EventBus;
import reader.core.engine.text.view.BookTextView;
import reader.ui.text.engine.page.PageIndex;

/**
 * The ad at the end of a chapter: for a chapter's last page the host's ad delegate fills a
 * container, which is drawn under the page's text in the page bitmaps of a page turn.
 */
public class ChapterTailAdManager {
    private static final ChapterTailAdManager INSTANCE = new ChapterTailAdManager();

    /**
     * Replaced by a new empty layout on each new chapter request. It stays empty until the host
     * adds children, which may happen after requestAd returns.
     */
    public ViewGroup adView;
    /**
     * The chapter whose ad adView holds, and the chapter whose ad was last reported shown.
     */
    public int adChapter = -1;
    /**
     * -1 matches no chapter, so the first request and the first impression always go through.
     */
    public int shownChapter = -1;

    public static ChapterTailAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The page at index of the book shown, or null.
     */
    public static PageCache pageAt(PageIndex index) {
        BookTextView view = ReaderAccess.getZLTextView();
        return view != null ? view.getPage(index) : null;
    }

    /**
     * Draws view across the bottom of bitmap, at most a third of its height.
     */
    public static void drawAtBottom(Bitmap bitmap, View view) {
        // The width is forced to the bitmap's width and the height is capped at a third; for
        // example, a 1080x1920 bitmap allows at most 640 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmap.getHeight() / 3, View.MeasureSpec.AT_MOST));
        // The view needs a layout pass after measure before it can draw, and laying it out at the
        // origin positions it and its children.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Canvas canvas = new Canvas(bitmap);
        // Moves the canvas down so that the view's bottom meets the bitmap's bottom: with a height
        // of 1920 and a measured height of 500, the view draws from y 1420.
        canvas.translate(0, bitmap.getHeight() - view.getMeasuredHeight());
        view.draw(canvas);
    }

    /**
     * On a chapter's last page, asks for the chapter's ad and draws it once the host has filled
     * it; any other page stays as it is.
     */
    public Bitmap addChapterTailAdIfNeed(Bitmap bitmap, PageIndex index) {
        PageCache page = pageAt(index);
        // Only a mutable bitmap can back a Canvas. An immutable bitmap, a missing page, a page
        // that does not end a chapter or unavailable ads all return the input unchanged.
        if (bitmap == null || !bitmap.isMutable() || page == null || !page.isChapterEnd() || !ReaderAccess.isAdAvailable()) {
            return bitmap;
        }
        // Called for every such bitmap, but requestAd returns at once when the chapter already
        // matches.
        requestAd(page.chapterIndex);
        // If the host has not filled the layout yet, nothing is drawn; a later call for the page
        // draws the ad.
        if (adView != null && adView.getChildCount() > 0) {
            drawAtBottom(bitmap, adView);
        }
        return bitmap;
    }

    /**
     * Asks the host's ad delegate for the ad of chapterIndex, unless it was asked already.
     */
    public void requestAd(int chapterIndex) {
        NovelAPIDelegate delegate = EventBus.novelApiDelegate;
        Activity reader = ReaderAccess.getReader();
        // adChapter is set only after these checks, so a missing delegate or reader lets a later
        // call try again.
        if (adChapter == chapterIndex || delegate == null || reader == null) {
            return;
        }
        adChapter = chapterIndex;
        // A new layout drops the previous chapter's ad, and drawing and impressions then use the
        // new one.
        adView = new FrameLayout(reader);
        NovelInfo info = new NovelInfo();
        // The ad key built for the chapter is carried in the chapter-name field of NovelInfo.
        info.setChapterName(ReaderAccess.buildAdKey(chapterIndex));
        delegate.onRequestInterstitialAdView(adView, info);
    }

    /**
     * Whether the page shown is a chapter's last page that carries its ad.
     */
    public boolean isTailAdShowing() {
        PageCache page = pageAt(PageIndex.current);
        // Compared against adChapter, so the chapter-end page of any chapter other than the one
        // last requested does not count.
        return page != null && page.isChapterEnd() && page.chapterIndex == adChapter
                && adView != null && adView.getChildCount() > 0;
    }

    /**
     * The chapter's ad was seen: its impression goes to the host's ad delegate, once a chapter.
     */
    public void onTailAdShown(int from) {
        NovelAPIDelegate delegate = EventBus.novelApiDelegate;
        // Equal values mean this chapter's impression was already sent. With adChapter 5 and
        // shownChapter 5 the call returns; a new request for chapter 6 lets the next call report.
        if (shownChapter == adChapter || delegate == null || adView == null) {
            return;
        }
        shownChapter = adChapter;
        delegate.onNotifyImpression(adView);
    }
}
