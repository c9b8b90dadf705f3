/*
 * A bean read by JsonParser. deleteIds elements are converted as Long, so [3, 5] gives 3L and 5L,
 * and absent lists stay null.
 */
package app.ad.info;

import java.util.List;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * A shelf sync answer: the user's books, ids deleted elsewhere, books new on this shelf and the
 * shelf's sort type.
 */
public class ShelfSyncData {
    @JsonField("books")
    public List<BookInfo> books;
    @JsonField("delete_ids")
    public List<Long> deleteIds;
    @JsonField("new_books")
    public List<BookInfo> newBooks;
    @JsonField("shelf_type")
    public int shelfType;
}
