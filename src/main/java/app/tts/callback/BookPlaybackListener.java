/*
 * Contract for starting book playback from a title string or a numeric index, reporting position
 * changes through an IndexListener.
 */
package app.tts.callback;

import org.velnonor.fbreader.book.Book;

import reader.core.engine.text.model.ProgressTracker;

/**
 * 书籍播放 出口 接口 根据条件播放
 */
public interface BookPlaybackListener {
    void playFromTitle(String indexString, Book book, ProgressTracker pageCache, IndexListener indexListener);
    void playFromIndex(int index, ProgressTracker pageCache, Book book,IndexListener indexListener);
}
