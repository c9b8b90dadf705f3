/*
 * Interface the host implements. ReaderFacade.getReaderHost hands it out, and getReaderCallback
 * checks whether the same object is also a ReaderBannerHost.
 */
package sdk.novel.reader.api;

import app.novel.book.model.ReadingRecord;

/**
 * What the reader controller asks of the host program: day or night, the chapter cache, the
 * status bar, and keeping the read record.
 */
public interface ReaderHost {

    boolean isNightMode();

    boolean isChapterCached(String novelId, String chapterId);

    void setStatusBarVisible(boolean visible);

    void saveReadRecord(ReadingRecord record);

    /**
     * Whether the open book is locked for the user (not bought).
     */
    boolean isBookLocked();
}
