/*
 * Immutable page position whose end checks compare elementIndex with the chapter's last index.
 */
package app.reader.failedpage;

/**
 * Where a page of the paged view lies: its chapter, its index in the chapter (elementIndex), the
 * number of pages of that chapter, and whether the chapter is the book's last.
 */
public class PageCache {
    public final int chapterIndex;
    public final int elementIndex;
    public final int pageCount;
    public final boolean lastChapter;

    public PageCache(int chapterIndex, int elementIndex, int pageCount, boolean lastChapter) {
        this.chapterIndex = chapterIndex;
        this.elementIndex = elementIndex;
        this.pageCount = pageCount;
        this.lastChapter = lastChapter;
    }

    public boolean isChapterEnd() {
        // Example: with pageCount 10, index 9 is the end; with pageCount 0, only -1 would match.
        return elementIndex == pageCount - 1;
    }

    public boolean isBookEnd() {
        // True only on the last page of the last chapter.
        return lastChapter && isChapterEnd();
    }
}
