/*
 * One shared instance keeps the reading facts the book-tail page needs and caches the host's
 * thanks view for the current book. state guards the cache: prepareBookTail fetches only while the
 * view is missing or state is 0, and both setBookId with a new book and updateState(0) make the
 * next call fetch again. refreshBookTail repaints whatever view is cached.
 */
package app.novel.support;

import android.view.View;

import app.novel.book.model.ReaderBannerHost;
import app.reader.menu.ReaderAccess;
import reader.core.engine.text.view.PageInfo;

/**
 * What the reader keeps of the reading for the book-tail thanks page: the book, the last key and
 * line read, and the thanks view that the host builds for the book, built anew after a change of
 * book or theme.
 */
public class ReaderUsageTracker {

    private static final ReaderUsageTracker INSTANCE = new ReaderUsageTracker();

    /**
     * The book-tail thanks view; null until prepareBookTail gets one from the host.
     */
    public View adView;
    public String bookId;
    public String trackingKey;
    public PageInfo.Line lineInfo;
    public boolean night;
    /**
     * 0: the thanks view must be built anew; 1: the view built is current.
     */
    public int state;

    public static ReaderUsageTracker getInstance() {
        return INSTANCE;
    }

    public void setBookId(String bookId) {
        // A null or unchanged id keeps the cached view; going from "b1" to "b2" sets state to 0,
        // so the next prepareBookTail asks the host again.
        if (bookId != null && !bookId.equals(this.bookId)) {
            this.bookId = bookId;
            state = 0;
        }
    }

    public void track(String key) {
        trackingKey = key;
    }

    public void setLineInfo(PageInfo.Line line) {
        lineInfo = line;
    }

    public void onThemeChanged(boolean night) {
        // Only the flag is stored; the cached view stays current until updateState(0) is called or
        // a new book is set.
        this.night = night;
    }

    public void updateState(int state) {
        this.state = state;
    }

    /**
     * Gets the thanks view of the book from the host ("GET_BOOK_TAIL_THANKS_VIEW") when there is
     * none or it is out of date.
     */
    public void prepareBookTail() {
        if (adView != null && state != 0) {
            return;
        }
        ReaderBannerHost host = ReaderAccess.getBannerHost();
        Object view = host != null ? host.getView("GET_BOOK_TAIL_THANKS_VIEW", bookId) : null;
        // A missing host, or an answer that is not a View, leaves no view and state 0, so the next
        // call tries again.
        adView = view instanceof View ? (View) view : null;
        state = adView != null ? 1 : 0;
    }

    /**
     * Paints the thanks view in the reader's background colour of the theme shown.
     */
    public void refreshBookTail() {
        View view = adView;
        if (view != null) {
            view.setBackgroundColor(ReaderAccess.getBackgroundColor(view.getContext()));
        }
    }
}
