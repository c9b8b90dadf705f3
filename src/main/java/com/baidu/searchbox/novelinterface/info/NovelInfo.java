/*
 * A plain holder with no checks: getters return what the setters stored, and unset fields stay
 * null or 0.
 */
package com.baidu.searchbox.novelinterface.info;

/**
 * What the reader tells the host about the book being read: its id and name, the chapter, the
 * reading time and extra information (the read record's JSON).
 */
public class NovelInfo {

    private String novelId;
    private String novelName;
    private String chapterName;
    private long readerDuration;
    private String extInfo;

    public String getNovelId() {
        return novelId;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public String getNovelName() {
        return novelName;
    }

    public void setNovelName(String novelName) {
        this.novelName = novelName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getReaderDuration() {
        return readerDuration;
    }

    public void setReaderDuration(long readerDuration) {
        this.readerDuration = readerDuration;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Stored verbatim, unlike the map overload, which builds the text itself.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Extra information given as key/value pairs, kept as their JSON.
     */
    public void setExtInfo(java.util.Map<?, ?> extInfo) {
        // Replaces any extInfo set before with the map's JSON text, so a map holding page 3 is
        // stored as {"page":3} and getExtInfo still returns a string.
        this.extInfo = new org.json.JSONObject(extInfo).toString();
    }
}
