/*
 * Keeps one book's bookmarks in memory and writes every change to the book's bookmark file through
 * ReaderManager. The constructor loads the kept list once. submitRecord and updateRecord match
 * records by chapter and chapterOffset through find, and rewrite the whole file on each change.
 * isInRange tells whether a page holds a bookmark. Every public method is synchronized on the
 * instance, so the list cannot change during a scan.
 */
package reader.core.novel.bookmark;

import java.util.ArrayList;
import java.util.List;

import app.novel.book.model.Bookmark;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.model.ReadType;
import reader.sdk.bookmark.proto.BookmarkMessage;

/**
 * The page bookmarks of one book. Positions are "paragraph:element:char" within a chapter; a
 * page range is given as "chapterKey:paragraph:char" at its start and end. A bookmark kept at
 * staleOffset (a position of an older layout) stands for restoredOffset.
 */
public final class BookMarkSource {
    public final String novelId;
    public final ReadType readType;
    public String staleOffset;
    public String restoredOffset;

    private final List<BookMark> bookmarks = new ArrayList<>();
    /**
     * The book's record as ReaderManager names its bookmark file from it.
     */
    private final ReadingRecord record;

    /**
     * Starts with the bookmarks kept in the book's bookmark file.
     */
    public BookMarkSource(String novelId, ReadType readType) {
        this.novelId = novelId;
        this.readType = readType;
        // Only the id and the source type derived from readType are set; the other arguments are
        // null or -1.
        this.record = new ReadingRecord(novelId, null, ProgressTracker.sourceTypeOf(readType), -1, null, -1, null, null);
        Bookmark kept = ReaderManager.sInstance.loadBookmark(record);
        // A null result leaves the list empty.
        if (kept != null) {
            bookmarks.addAll(kept.message.bookmarks);
        }
    }

    public synchronized BookMarkList getBookMarks() {
        // Returns a copy, so callers can iterate over it while records are added.
        return new BookMarkList(new ArrayList<>(bookmarks));
    }

    /**
     * Adds the bookmark of a page, unless one of that chapter and position is kept already.
     */
    public synchronized void submitRecord(BookMark bookmark) {
        if (find(bookmark) < 0) {
            bookmarks.add(bookmark);
            save();
        }
    }

    /**
     * Replaces the kept bookmark of the same chapter and position with this newer one.
     */
    public synchronized void updateRecord(BookMark bookmark) {
        int index = find(bookmark);
        if (index >= 0) {
            bookmarks.set(index, bookmark);
            save();
        }
    }

    private void save() {
        // Writes the whole current list, not just the record that changed.
        ReaderManager.sInstance.saveBookmark(record, new BookmarkMessage(bookmarks));
    }

    private int find(BookMark bookmark) {
        for (int i = 0; i < bookmarks.size(); i++) {
            BookMark kept = bookmarks.get(i);
            // A kept record with a null chapterOffset never matches, so it cannot be updated and
            // does not block adding a new record.
            if (kept.chapterIndex == bookmark.chapterIndex && kept.chapterOffset != null && kept.chapterOffset.equals(bookmark.chapterOffset)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether a bookmark of chapterIndex lies on the page from start to end.
     */
    public synchronized boolean isInRange(int chapterIndex, String start, String end) {
        // Both ends use fields 1 and 2 of "chapterKey:paragraph:char"; a string with fewer parts,
        // or with non-numbers in them, throws here.
        long from = rangeKey(start);
        long to = rangeKey(end);
        for (BookMark bookmark : bookmarks) {
            if (bookmark.chapterIndex != chapterIndex || bookmark.chapterOffset == null) {
                continue;
            }
            String offset = bookmark.chapterOffset;
            // The swap applies only while restoredOffset is set.
            if (restoredOffset != null && offset.equals(staleOffset)) {
                offset = restoredOffset;
            }
            String[] parts = offset.split(":");
            // Malformed bookmark offsets are skipped rather than failing the whole check.
            if (parts.length != 3) {
                continue;
            }
            try {
                // The element is ignored and both bounds are inclusive: paragraph 12, char 340
                // gives 12000340, which lies within a page from "3:12:0" (12000000) to "3:12:500"
                // (12000500).
                long at = Long.parseLong(parts[0]) * 1000000L + Long.parseLong(parts[2]);
                if (at >= from && at <= to) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    private static long rangeKey(String position) {
        String[] parts = position.split(":");
        return Long.parseLong(parts[1]) * 1000000L + Long.parseLong(parts[2]);
    }
}
