/*
 * Mutable set of public fields that buildPartial copies into a new BookMark; strings default to
 * empty, chapterIndex to 0 and readDate to null.
 */
package reader.core.novel.bookmark;

/**
 * Builds a BookMark; the caller sets each field and its bit in bitField.
 */
public final class BookMarkBuilder {
    public int bitField;
    public Object readDate;
    public String progressText = "";
    public String chapterTitle = "";
    public String pageContent = "";
    public int chapterIndex;
    public String chapterOffset = "";

    /**
     * The record as set so far, whether or not every field is set.
     */
    public BookMark buildPartial() {
        // Each call returns a separate record.
        return new BookMark(this);
    }
}
