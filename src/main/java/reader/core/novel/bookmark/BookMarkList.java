/*
 * Wraps the list it is given, as is, without copying it.
 */
package reader.core.novel.bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's page bookmarks in the order they were added.
 */
public final class BookMarkList {
    public final List<BookMark> items;

    public BookMarkList(List<BookMark> items) {
        this.items = items;
    }

    public BookMark getBookMark(int index) {
        // Out-of-range indexes such as -1 or items.size() return null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
