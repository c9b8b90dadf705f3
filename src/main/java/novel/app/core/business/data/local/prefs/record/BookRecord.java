/*
 * Each field is bound to the JSON key named in its JsonField annotation, so gid fills bookId and
 * cid fills chapterId.
 */
package novel.app.core.business.data.local.prefs.record;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * A book's stored data in NOVEL_SP_BOOK_DATA ("key_book_data"): id, name, chapter and position.
 */
public class BookRecord {
    @JsonField("gid")
    public String bookId;
    @JsonField("name")
    public String name;
    @JsonField("cid")
    public String chapterId;
    @JsonField("chapter_index")
    public int chapterIndex;
    @JsonField("offset")
    public int offset;
}
