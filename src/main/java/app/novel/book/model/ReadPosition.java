/*
 * Mutable carrier of one chapter's place and state, which is passed to the host's pay, report and
 * banner calls.
 */
package app.novel.book.model;

/**
 * One chapter's place in a book as the reader hands it on: its id and name, the JSON the chapter
 * came with, and the pay and load state of its page.
 */
public class ReadPosition {

    public String chapterId;
    public String chapterName;
    public String contentUrl;
    public String extraJson;
    /**
     * Starts at -1 rather than 0, so an unset index is not taken for the first chapter.
     */
    public int chapterIndex = -1;
    public int elementIndex;
    public float percentage;
    /**
     * The page state of the chapter, as the page views show it (ready, loading, pay, login...).
     */
    public int status;
    /**
     * Kept apart from status; the constructor sets neither, so both start at 0.
     */
    public int payStatus;

    public ReadPosition(String chapterId, String chapterName, String contentUrl, String extraJson) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.contentUrl = contentUrl;
        this.extraJson = extraJson;
    }
}
