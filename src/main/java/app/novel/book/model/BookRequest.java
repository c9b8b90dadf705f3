/*
 * Carries what is needed to open a book: its ID, name and URL, plus chapter, cover, source and
 * meta fields that callers set directly. readMode starts at 0 unless the four-argument constructor
 * or setReadMode replaces it.
 */
package app.novel.book.model;

public class BookRequest {
    /**
     * book ID，唯一确定一本书
     */
    public String bookId;
    /**
     * 书名
     */
    public String bookName;
    public String chapterUrl;
    public String chapterName;
    public String cover;
    public String bookUrl;

    public int sourceType;
    /**
     * free starts as "1", and nothing here changes it.
     */
    public String free = "1";

    public RequestMeta meta;

    public String chapterId;
    /**
     * 阅读模式
     *
     */
    public int readMode = 0;

    /**
     * @param bookId   书ID
     * @param bookName 书名
     * @param bookUrl  书的url
     */
    public BookRequest(String bookId, String bookName, String bookUrl) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookUrl = bookUrl;
    }

    public BookRequest(String bookId, String bookName, String bookUrl, int readMode) {
        this(bookId, bookName, bookUrl);
        this.readMode = readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }
}
