/*
 * Checks ReadingRecord.fromJson and toJson. The position fields, including the old read position
 * and its type, must come back unchanged, and fromJson must return null for an unknown type or a
 * missing id.
 */
package app.novel.book.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The read record travels as JSON ("book_json_info") and back; the old read position must
 * survive the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingRecordTest {

    @Test
    public void jsonRoundTripKeepsPositionAndOldPosition() throws Exception {
        // chapter_offset and OldReadPosition are strings and are expected back exactly as given;
        // their colon-separated parts are not checked one by one.
        JSONObject json = new JSONObject()
                .put("id", "42").put("type", 1).put("display_name", "Book")
                .put("chapter_index", 3).put("chapter_offset", "3:10:0")
                .put("OldReadPositionType", 2).put("OldReadPosition", "12:4");

        ReadingRecord record = ReadingRecord.fromJson(json.toString());
        assertEquals(3, record.chapterIndex);
        assertEquals(2, record.oldReadPositionType);
        assertEquals("12:4", record.oldReadPosition);

        JSONObject back = record.toJson();
        assertEquals(2, back.getInt("OldReadPositionType"));
        assertEquals("12:4", back.getString("OldReadPosition"));
        assertEquals("3:10:0", back.getString("chapter_offset"));
    }

    @Test
    public void rejectsUnknownSourceTypeAndMissingId() throws Exception {
        // Type 7 with an id, and type 1 without an id, must each give null rather than a partly
        // filled record.
        assertNull(ReadingRecord.fromJson(new JSONObject().put("id", "42").put("type", 7).toString()));
        assertNull(ReadingRecord.fromJson(new JSONObject().put("type", 1).toString()));
    }
}
