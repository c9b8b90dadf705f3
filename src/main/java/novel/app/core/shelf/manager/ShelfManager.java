/*
 * Writes sync results through the shared BookDao. Added and updated books are inserted with
 * replace on, so a stored book with the same id is overwritten, and deleted ids are removed.
 */
package novel.app.core.shelf.manager;

import java.util.List;

import app.ad.info.BookInfo;
import novel.app.core.base.context.AppContext;
import novel.app.core.storage.book.BookDao;

/**
 * Applies synced shelf changes to the stored books.
 */
public final class ShelfManager {
    private ShelfManager() {
    }

    public static void addBooks(List<BookInfo> books) {
        if (books == null) {
            return;
        }
        for (BookInfo book : books) {
            BookDao.getInstance(AppContext.getContext()).insertBook(book, true);
        }
    }

    public static void updateBooks(List<BookInfo> books) {
        // The list must not be null; a null list throws before any book is written.
        for (BookInfo book : books) {
            BookDao.getInstance(AppContext.getContext()).insertBook(book, true);
        }
    }

    public static void deleteBookIds(List<Long> bookIds) {
        for (Long bookId : bookIds) {
            BookDao.getInstance(AppContext.getContext()).deleteBook(bookId);
        }
    }

    /**
     * True while a book added on this device has not been synced yet (syncFlag 0).
     */
    public static boolean hasPendingBooks() {
        // Counts the rows whose sync_flag is 0 in the books table.
        return BookDao.getInstance(AppContext.getContext()).countUnsynced() > 0;
    }
}
