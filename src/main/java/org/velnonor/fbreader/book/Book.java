/*
 * Holds one book's identity and reading position and turns them into a ReadingRecord for the host.
 * An online book is built from its id, title, chapter, read type and record JSON. A local book is
 * built from its ZLFile: the path gives the id, and a JSON record is made to carry the path. The
 * chapter index, offset, old position, go-to-last flag and free flag are set after construction,
 * and createBookInfo() copies them into the record.
 */
package org.velnonor.fbreader.book;

import org.json.JSONException;
import org.json.JSONObject;
import org.velnonor.zlibrary.core.filesystem.ZLFile;

import app.novel.book.model.ReadingRecord;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.model.ReadType;

/**
 * A book the reader opens: an online novel (its id, title, chapter and read type) or a local
 * file. The chapter index and offset are where reading goes on.
 */
public class Book {

    /**
     * The key under which a local book's record names its file.
     */
    public static final String FILE_KEY = "file_url";

    private final String novelId;
    private final String title;
    private final String chapterId;
    /**
     * The JSON of the book's record (kept through the record's round trip).
     */
    private final String rawJson;
    private final ZLFile file;
    private ReadType readType;
    /**
     * Stays -1 until a chapter index is set; it is passed unchanged into the record.
     */
    private int chapterIndex = -1;
    private String chapterOffset;
    private int oldReadPositionType = -1;
    private String oldReadPosition;
    private boolean gotoLast;
    /**
     * A string flag that is "1" unless setFree() is called; it is copied into the record.
     */
    private String free = "1";

    public Book(String novelId, String title, String chapterId, ReadType readType, String rawJson) {
        this.novelId = novelId;
        this.title = title;
        this.chapterId = chapterId;
        this.readType = readType;
        this.rawJson = rawJson;
        // A book on the device names its file in its record's JSON (see Book(ZLFile, String)).
        this.file = readType == ReadType.PLAIN_OFFLINE ? ZLFile.createFileByUrl(fileUrlOf(rawJson)) : null;
    }

    /**
     * A book opened from a file, at the chapter chapterId. Its id is made from the file's path, so
     * that each file is a book of its own, and its record's JSON names the file.
     */
    public Book(ZLFile file, String chapterId) {
        this.file = file;
        // Masking off the sign bit keeps the id non-negative. For example, a hash of -5 becomes
        // 2147483643.
        this.novelId = String.valueOf(file.getPath().hashCode() & 0x7fffffff);
        this.title = file.getShortName();
        this.chapterId = chapterId;
        String json = null;
        try {
            // Builds a one-key object that maps FILE_KEY to the path. This is the form fileUrlOf()
            // reads back when a book is rebuilt from its record.
            json = new JSONObject().put(FILE_KEY, file.getPath()).toString();
        } catch (JSONException e) {
        }
        this.rawJson = json;
        this.readType = ReadType.PLAIN_OFFLINE;
    }

    /**
     * Returns null for null JSON, unparsable JSON or a missing key. createFileByUrl then receives
     * null, and the online constructor leaves file null.
     */
    private static String fileUrlOf(String rawJson) {
        try {
            return rawJson != null ? new JSONObject(rawJson).optString(FILE_KEY, null) : null;
        } catch (JSONException e) {
            return null;
        }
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
        // The book's fields go into the record by position; ProgressTracker.sourceTypeOf maps the
        // read type to a source type.
        ReadingRecord record = new ReadingRecord(novelId, title, ProgressTracker.sourceTypeOf(readType), free, chapterIndex,
                chapterOffset, -1, chapterId, rawJson);
        // The old position and the go-to-last flag are not constructor arguments, so they are
        // copied onto the record's fields afterwards.
        record.oldReadPositionType = oldReadPositionType;
        record.oldReadPosition = oldReadPosition;
        record.gotoLast = gotoLast;
        return record;
    }
}
