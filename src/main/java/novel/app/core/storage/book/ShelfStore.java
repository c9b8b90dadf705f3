/*
 * Reads all books from BookDao and replaces the shelf cache list in ShelfDataManager with them.
 */
package novel.app.core.storage.book;

import android.content.Context;

import novel.app.core.storage.book.cache.ShelfDataManager;

/**
 * Loads the stored books into the shelf's cache.
 */
public class ShelfStore {
    private static ShelfStore instance;
    private final Context context;

    private ShelfStore(Context context) {
        this.context = context;
    }

    public static synchronized ShelfStore getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is kept; later callers get the same instance whatever
            // context they pass.
            instance = new ShelfStore(context.getApplicationContext());
        }
        return instance;
    }

    public void loadBooks() {
        ShelfDataManager.getInstance().setBooks(BookDao.getInstance(context).queryBooks());
    }
}
