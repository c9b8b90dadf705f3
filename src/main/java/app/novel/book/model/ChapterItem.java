/*
 * Immutable row value; index is the chapter's position in the book and chapterId its identifier.
 */
package app.novel.book.model;

/**
 * One row of the chapter list: the chapter's index in the book, its title and id.
 */
public class ChapterItem {

    public final int index;
    public final String title;
    public final String chapterId;

    public ChapterItem(int index, String title, String chapterId) {
        this.index = index;
        this.title = title;
        this.chapterId = chapterId;
    }
}
