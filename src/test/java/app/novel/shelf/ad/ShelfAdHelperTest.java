/*
 * Checks two static helpers of ShelfAdHelper. One parses a shelf answer's ad_info JSON into an
 * AdInfo and turns that into an AdSlot. The other merges a sync's book lists into the
 * ShelfDataManager singleton. The first test needs no Android state. The second test must set the
 * app context holder and write a uid into the shelf preferences before syncing, because the sync
 * works against that shared, process-wide storage.
 */
package app.novel.shelf.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.ad.info.BookInfo;
import app.ad.info.ShelfSyncData;
import app.novel.sdk.common.image.loader.context.AppContextHolder;
import novel.app.core.business.data.local.ad.AdSlot;
import novel.app.core.shelf.model.AdInfo;
import novel.app.core.storage.book.cache.ShelfDataManager;

/**
 * The shelf's ad slot from the shelf answer, and the shelf books a sync brings.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfAdHelperTest {

    @Test
    public void shelfAnswerGivesTheSlotWithItsMonitorUrls() throws Exception {
        // The answer nests one unit with status "0". That unit has one ad_big_image action, and
        // its detail holds a single material with one show URL and one click URL. The test expects
        // parseAdInfo to read type 2 from this shape.
        AdInfo info = ShelfAdHelper.parseAdInfo(new JSONObject("{\"ad_info\":[{\"status\":\"0\",\"data\":{"
                + "\"bid_id\":\"b9\",\"items\":[{\"actions\":[{\"type\":\"ad_big_image\",\"detail\":{"
                + "\"detail_materials\":[{\"show_url\":\"http://127.0.0.1/s\",\"click_url\":\"http://127.0.0.1/c\"}],"
                + "\"video\":{\"title\":\"New book\"}}}]}]}}]}"));
        assertEquals(2, info.type);
        // The asserts show what buildAdSlot does with the parsed info and the two strings given.
        // It maps the action to the "large" style, carries the bid id as extraValue and lists each
        // monitor URL once.
        AdSlot slot = ShelfAdHelper.buildAdSlot(info, "shelf", "page1");
        assertEquals("large", slot.entry.item.style);
        assertEquals("b9", slot.entry.extraValue);
        assertEquals(Arrays.asList("http://127.0.0.1/s"), slot.entry.showUrls);
        assertEquals(Arrays.asList("http://127.0.0.1/c"), slot.entry.clickUrls);
        // With a single unit there is no second entry and the block id is dropped.
        assertNull(slot.secondEntry);
        assertNull(slot.blockId);
    }

    @Test
    public void syncAddsNewBooksToTheShelf() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = context;
        // commit() writes the uid synchronously, so the value is already stored when
        // syncShelfBooks runs below.
        context.getSharedPreferences("NOVEL_SP_BOOK_SHELF", Context.MODE_PRIVATE).edit().putString("uid", "u1").commit();
        BookInfo read = new BookInfo();
        read.bookId = 1;
        read.lastReadTime = 1000;
        BookInfo fresh = new BookInfo();
        fresh.bookId = 2;
        ShelfSyncData data = new ShelfSyncData();
        data.books = Arrays.asList(read);
        data.newBooks = Arrays.asList(fresh);

        // The asserts read shelfState and syncFlag off the very objects passed in, so the sync
        // sets these flags on those instances.
        ShelfAdHelper.syncShelfBooks(data, false);

        assertEquals(2, ShelfDataManager.getInstance().getBooks().size());
        assertEquals(1, fresh.shelfState);
        assertEquals(1, read.syncFlag);

        // A sync that brings new books alone, with no book list.
        BookInfo another = new BookInfo();
        another.bookId = 3;
        ShelfSyncData onlyNew = new ShelfSyncData();
        onlyNew.newBooks = Arrays.asList(another);
        // The shelf singleton keeps its books between calls, so the count goes from 2 to 3. A sync
        // whose books list is left null still adds its new books.
        ShelfAdHelper.syncShelfBooks(onlyNew, false);
        assertEquals(3, ShelfDataManager.getInstance().getBooks().size());
    }
}
