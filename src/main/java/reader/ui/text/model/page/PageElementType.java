/*
 * Plain enum compared by identity. ChapterInfo gives every new page Loading, and the three Failed_
 * values split a failed load by its cause: the data itself, payment or login.
 */
package reader.ui.text.model.page;

/**
 * The state of a page in the page list: its text is ready, it is still loading, its load failed,
 * or it is held back by payment or login; or the page is a placeholder, an ad page, the book-tail
 * thanks page, the chapter-end comment page, or a chapter title page whose text is filtered.
 */
public enum PageElementType {
    Ready,
    Loading,
    Failed_Data,
    Failed_Pay,
    Failed_Login,
    /**
     * A placeholder while the page's chapter is asked for.
     */
    Empty,
    AD,
    BOOK_TAIL_THANKS,
    CHAPTER_END_COMMENT,
    CHAPTER_TITLE_HAS_FILTER
}
