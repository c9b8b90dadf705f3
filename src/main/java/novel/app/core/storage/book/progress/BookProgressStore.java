/*
 * Reads and writes shelf values in preferences on every call; saveProgress also records the saved
 * state in CacheChecker's separate file.
 */
package novel.app.core.storage.book.progress;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.info.BookInfo;
import novel.app.core.base.context.AppContext;
import novel.app.core.shelf.BookUtils;
import novel.app.core.storage.book.cache.CacheChecker;

/**
 * Shelf sort type, selected books and reading progress, in NOVEL_SP_BOOK_SHELF.
 */
public class BookProgressStore {
    private static final BookProgressStore instance = new BookProgressStore();

    public static BookProgressStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("NOVEL_SP_BOOK_SHELF", Context.MODE_PRIVATE);
    }

    public int getSortType() {
        return prefs().getInt("sort_type", 0);
    }

    public void setSelected(long bookId, boolean selected) {
        // Stores one boolean per book, under selected_ followed by the id.
        prefs().edit().putBoolean("selected_" + bookId, selected).apply();
    }

    /**
     * Stores the book's last read time and marks it as saved for CacheChecker.
     */
    public void saveProgress(BookInfo book) {
        // For book 42 read at time 1000, this writes read_time_42 = 1000 here and then
        // cached_42_1000 in NOVEL_SP_BOOK_DATA. The two apply calls are separate writes, not one
        // transaction.
        prefs().edit().putLong("read_time_" + book.bookId, book.lastReadTime).apply();
        CacheChecker.getInstance().markCached(BookUtils.buildKey(book.bookId + "", book.lastReadTime + ""));
    }
}
