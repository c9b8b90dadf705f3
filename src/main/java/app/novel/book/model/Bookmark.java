/*
 * Wraps a BookmarkMessage with no other state; the message reference is fixed at construction.
 */
package app.novel.book.model;

import reader.sdk.bookmark.proto.BookmarkMessage;

/**
 * The bookmarks of a book as ReaderManager.loadBookmark reads them from its cache file.
 */
public class Bookmark {

    public final BookmarkMessage message;

    public Bookmark(BookmarkMessage message) {
        this.message = message;
    }
}
