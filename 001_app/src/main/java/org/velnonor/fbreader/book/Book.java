package org.velnonor.fbreader.book;

import org.velnonor.zlibrary.core.filesystem.ZLFile;

import app.novel.book.model.ReadingRecord;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.model.ReadType;

/**
 * A book the reader opens: an online novel (its id, title, chapter and read type) or a local
 * file. The chapter index and offset are where reading goes on.
 */
public class Book {

    private final String novelId;
    private final String title;
    private final String chapterId;
    private final String linkUrl;
    private final ZLFile file;
    private ReadType readType;
    private int chapterIndex = -1;
    private String chapterOffset;
    private int oldReadPositionType = -1;
    private String oldReadPosition;
    private boolean gotoLast;
    private String free = "1";

    public Book(String novelId, String title, String chapterId, ReadType readType, String linkUrl) {
        this.novelId = novelId;
        this.title = title;
        this.chapterId = chapterId;
        this.readType = readType;
        this.linkUrl = linkUrl;
        // A book on the device is recorded with its file's path as its link (see createBookInfo).
        this.file = readType == ReadType.PLAIN_OFFLINE ? ZLFile.createFileByUrl(linkUrl) : null;
    }

    public Book(ZLFile file, String novelId) {
        this.file = file;
        this.novelId = novelId;
        this.title = file.getShortName();
        this.chapterId = null;
        this.linkUrl = file.getPath();
        this.readType = ReadType.PLAIN_OFFLINE;
    }

    public String getNovelId() {
        return novelId;
    }

    public String getTitle() {
        return title;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * The book's file, or null for an online book.
     */
    public ZLFile getFile() {
        return file;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(String chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public void setOldReadPosition(int type, String position) {
        this.oldReadPositionType = type;
        this.oldReadPosition = position;
    }

    public void setGotoLast(boolean gotoLast) {
        this.gotoLast = gotoLast;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    /**
     * The book as a reading record for the host: id, title, source type, chapter and position.
     */
    public ReadingRecord createBookInfo() {
        ReadingRecord record = new ReadingRecord(novelId, title, ProgressTracker.sourceTypeOf(readType), free, chapterIndex,
                chapterOffset, -1, chapterId, linkUrl);
        record.oldReadPositionType = oldReadPositionType;
        record.oldReadPosition = oldReadPosition;
        record.gotoLast = gotoLast;
        return record;
    }
}
