/*
 * Immutable value built only through BookMarkBuilder, whose fields are copied at construction;
 * only initializedState can change afterward.
 */
package reader.core.novel.bookmark;

/**
 * A page bookmark: the chapter and the position in it, the chapter title, the date, the book
 * progress text and the first words of the page. bitField tells which fields are set (1 readDate,
 * 2 progressText, 4 chapterTitle, 8 pageContent, 32 chapterIndex, 64 chapterOffset);
 * initializedState is -1 until the record is first checked, then 1.
 */
public final class BookMark {
    public final int bitField;
    public final Object readDate;
    public final String progressText;
    public final String chapterTitle;
    public final String pageContent;
    public final int chapterIndex;
    public final String chapterOffset;
    public byte initializedState = -1;

    /**
     * Package-private, so records come from newBuilder().buildPartial(); later changes to the
     * builder do not reach a record that is already built.
     */
    BookMark(BookMarkBuilder builder) {
        this.bitField = builder.bitField;
        this.readDate = builder.readDate;
        this.progressText = builder.progressText;
        this.chapterTitle = builder.chapterTitle;
        this.pageContent = builder.pageContent;
        this.chapterIndex = builder.chapterIndex;
        this.chapterOffset = builder.chapterOffset;
    }

    public static BookMarkBuilder newBuilder() {
        return new BookMarkBuilder();
    }

    public String getChapterName() {
        return chapterTitle;
    }

    /**
     * The day the bookmark was made, as "yyyy-MM-dd".
     */
    public String getDate() {
        // Returns readDate's toString(), or null when no date is set.
        return readDate != null ? readDate.toString() : null;
    }

    public String getContent() {
        return pageContent;
    }
}
