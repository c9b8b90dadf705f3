/*
 * Holds the current list under the object's lock. getBooks returns the very list that is stored,
 * not a copy, so every caller shares it.
 */
package novel.app.core.storage.book.cache;

import java.util.ArrayList;

import app.ad.info.BookInfo;

/**
 * The shelf's books as last loaded from the store.
 */
public class ShelfDataManager {
    private static final ShelfDataManager instance = new ShelfDataManager();
    private ArrayList<BookInfo> books = new ArrayList<>();

    public static ShelfDataManager getInstance() {
        return instance;
    }

    public synchronized ArrayList<BookInfo> getBooks() {
        return books;
    }

    public synchronized void setBooks(ArrayList<BookInfo> books) {
        this.books = books;
    }
}
