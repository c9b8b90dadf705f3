/*
 * Holds one BookMark in a public field; ChapterListAdapter2.getChapter creates one for each
 * lookup.
 */
package app.novel.book.model;

import reader.core.novel.bookmark.BookMark;

/**
 * 章节包装类
 *
 */
public class ChapterWrapper implements BookMarkActionListener {
    public BookMark chapter;

    public ChapterWrapper(BookMark bookMark) {
        this.chapter = bookMark;
    }
}
