package app.tts.callback;

import org.geometerplus.fbreader.book.Book;

import app.reader.cache.PageCache;

/**
 * 书籍播放 出口 接口 根据条件播放
 */
public interface BookPlaybackListener {
    /**
     * Locates the start point by a string instead of a numeric index.
     */
    void playFromTitle(String indexString, Book book, PageCache pageCache, IndexListener indexListener);
    void playFromIndex(int index, PageCache pageCache, Book book,IndexListener indexListener);
}
