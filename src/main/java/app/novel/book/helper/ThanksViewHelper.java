/*
 * Checks whether a page is the book's last and, if so, draws the host's book-tail view from
 * ReaderUsageTracker onto that page's bitmap through ChapterTailAdManager. A single shared
 * instance serves both the page drawing and the checks for whether the thanks view is on screen.
 */
package app.novel.book.helper;

import android.graphics.Bitmap;

import app.novel.ad.ChapterTailAdManager;
import app.novel.book.model.ReadingRecord;
import app.novel.support.ReaderUsageTracker;
import app.reader.failedpage.PageCache;
import app.reader.menu.ReaderAccess;
import novel.base.book.api.delegate.EventBus;
import reader.ui.text.engine.page.PageIndex;

/**
 * The thanks view at the book's end in the paged view: the host's book-tail thanks view (kept by
 * ReaderUsageTracker) drawn under the text of the book's last page.
 */
public class ThanksViewHelper {
    private static final ThanksViewHelper INSTANCE = new ThanksViewHelper();

    public static ThanksViewHelper getInstance() {
        return INSTANCE;
    }

    public Bitmap addThanksViewIfNeed(Bitmap bitmap, PageIndex index) {
        PageCache page = ChapterTailAdManager.pageAt(index);
        // Only a mutable bitmap can be drawn on. A null or immutable bitmap, or a page that is not
        // the book's end, comes back untouched.
        if (bitmap == null || !bitmap.isMutable() || page == null || !page.isBookEnd()) {
            return bitmap;
        }
        ReaderUsageTracker tracker = ReaderUsageTracker.getInstance();
        ReadingRecord record = ReaderAccess.getReadingRecord();
        if (record != null) {
            // The book id is set before prepareBookTail and refreshBookTail so those calls work
            // with the open book; without a record, the tracker keeps its earlier id.
            tracker.setBookId(record.bookId);
        }
        tracker.prepareBookTail();
        tracker.refreshBookTail();
        if (tracker.adView != null) {
            ChapterTailAdManager.drawAtBottom(bitmap, tracker.adView);
        }
        return bitmap;
    }

    public boolean isThanksViewShowing() {
        PageCache page = ChapterTailAdManager.pageAt(PageIndex.current);
        // Showing means the current page is the book's end and the tracker holds a view; it does
        // not check that the view was drawn.
        return page != null && page.isBookEnd() && ReaderUsageTracker.getInstance().adView != null;
    }

    public void onThanksViewShown() {
        EventBus.report("novel", "show", "thankful", "lastpage", "");
    }
}
