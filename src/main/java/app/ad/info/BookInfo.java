/*
 * A bean read by JsonParser; bookId comes from the key gid, and syncFlag has no JsonField, so
 * parsing leaves it 0.
 */
package app.ad.info;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * A shelf book as synced: id, name, shelf state, last read time and sync flag.
 */
public class BookInfo {
    @JsonField("gid")
    public long bookId;
    @JsonField("name")
    public String name;
    @JsonField("shelf_state")
    public int shelfState;
    @JsonField("last_read_time")
    public long lastReadTime;
    public int syncFlag;
}
