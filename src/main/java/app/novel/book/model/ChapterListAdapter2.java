/*
 * Gives index-based access to a BookMarkList, wrapping each BookMark in a new ChapterWrapper on
 * every call.
 */
package app.novel.book.model;

import reader.core.novel.bookmark.BookMark;
import reader.core.novel.bookmark.BookMarkList;

public class ChapterListAdapter2 implements BookMarkActionListener {

    /**
     * 章节列表
     */
    public BookMarkList chapterList;

    public ChapterListAdapter2(BookMarkList chapterList) {
        this.chapterList = chapterList;
    }

    public ChapterWrapper getChapter(int index) {
        // A null list gives null here and -1 from getChapterCount, so callers can tell "no list"
        // apart from an empty one, which counts 0.
        if (null == chapterList) {
            return null;
        }

        BookMark chapter = this.chapterList.items.get(index);

        ChapterWrapper wrapper = new ChapterWrapper(chapter);

        return wrapper;
    }

    public int getChapterCount() {
        if (null == chapterList) {
            return -1;
        }
        return this.chapterList.items.size();

    }
}
