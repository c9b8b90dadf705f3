/*
 * Static helpers that build shelf keys and reload the cached book list.
 */
package novel.app.core.shelf;

import novel.app.core.base.context.AppContext;
import novel.app.core.storage.book.ShelfStore;

/**
 * Shelf book helpers.
 */
public final class BookUtils {
    private BookUtils() {
    }

    public static String buildKey(String bookId, String readTime) {
        // Joins id and time with an underscore: "42" and "1000" give 42_1000, which is the key
        // form CacheChecker stores.
        return bookId + "_" + readTime;
    }

    /**
     * Reloads the shelf's cached books from the store.
     */
    public static void refreshShelf() {
        ShelfStore.getInstance(AppContext.getContext()).loadBooks();
    }
}
