/*
 * Opens a book from the launcher and goes from the main menu to the bookmark menu. It adds one
 * mark at the opening position and one after jumping to chapter 2, then compares the bookmark
 * source's order with the adapter's rows. Clicking a row must jump and close the menu. The first
 * activity is then destroyed, and reopening the same file must give back both marks in the same
 * order.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.searchbox.reader.view.BookMarkMenuView;
import com.baidu.searchbox.reader.view.MainMenuView;
import com.example.novelaarmerge.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.reader.menu.MenuController;
import reader.ui.control.ReaderController;

/**
 * Bookmarks added from the menu's bookmark list are listed newest first (BookMarkAdapter's
 * rows), a row clicked shows its page, and they are kept for the book when it is opened again
 * from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkTest {

    @Test
    public void addListNewestFirstAndJump() throws Exception {
        File book = ReaderTestSupport.writeBook("marks.txt");
        // The ActivityController is kept so that the first reader can be paused, stopped and
        // destroyed before the book is opened again.
        ActivityController<FBReader> activity = ReaderTestSupport.open(ReaderTestSupport.launch(book));
        FBReader reader = activity.get();
        ReaderController controller = FBReader.getReaderController(reader);
        MenuController menu = reader.menuController;

        // After openMenu, choosing ITEM_BOOKMARKS replaces currentMenu with a BookMarkMenuView.
        reader.openMenu();
        ((MainMenuView) menu.currentMenu).itemClickListener.onItemClick(MainMenuView.ITEM_BOOKMARKS);
        BookMarkMenuView marks = (BookMarkMenuView) menu.currentMenu;
        // The first mark is at the opening position; the second is added after the jump to chapter
        // 2.
        marks.itemClickListener.onItemClick(BookMarkMenuView.ITEM_ADD);
        controller.jumpToChapter(2);
        marks.itemClickListener.onItemClick(BookMarkMenuView.ITEM_ADD);

        assertEquals(2, marks.adapter.getCount());
        // The source keeps insertion order, so index 1 is the newest mark. Traced: source
        // [opening, chapter 2] and adapter rows [chapter 2, opening].
        String newest = controller.bookMarkSource.getBookMarks().getBookMark(1).getChapterName();
        assertNotEquals(controller.bookMarkSource.getBookMarks().getBookMark(0).getChapterName(), newest);
        // Row 0 is inflated into a throwaway FrameLayout parent just to read its chapter_name
        // text.
        TextView row = (TextView) marks.adapter.getView(0, null, new FrameLayout(reader))
                .findViewById(R.id.chapter_name);
        assertEquals(newest, row.getText().toString());

        // Row 1 is the older mark, so the click goes to chapter 0 and also closes the menu.
        marks.listView.performItemClick(null, 1, 1);
        assertEquals(0, controller.getCurrentChapterIndex());
        assertNull(menu.currentMenu);

        // The first activity must be destroyed before the same file is opened again.
        activity.pause().stop().destroy();
        controller = FBReader.getReaderController(ReaderTestSupport.open(ReaderTestSupport.launch(book)).get());
        // Both marks come back, with the newest still at index 1.
        assertEquals(2, controller.bookMarkSource.getBookMarks().items.size());
        assertEquals(newest, controller.bookMarkSource.getBookMarks().getBookMark(1).getChapterName());
    }
}
