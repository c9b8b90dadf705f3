package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.novel.book.model.ReaderManager;
import app.reader.autoscroll.PageAdapter;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.failedpage.ChapterPage;
import reader.ui.control.ReaderController;
import reader.ui.text.model.page.PageElementType;

/**
 * V1: the menu's read-mode switch shows the book as a list of pages; the list pages on to the
 * next chapter and the page scrolled to is saved as the reading place.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollModeTest {

    static boolean waitFor(PageAdapter adapter, int chapterIndex) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < adapter.getCount(); i++) {
                ChapterPage page = adapter.getItem(i);
                if (page.chapterIndex == chapterIndex && page.state == PageElementType.Ready) {
                    return true;
                }
            }
            Thread.sleep(20L);
        }
        return false;
    }

    static int firstPageOf(PageAdapter adapter, int chapterIndex) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).chapterIndex == chapterIndex) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void scrollListFillsPagesOnAndSavesPlace() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("scroll.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        ReaderManager.getInstance(reader).setPageTurnAnimation(3);
        assertTrue(ShiftPageViewController.isShiftModeEnabled());
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        assertTrue(waitFor(shift.adapter, 0));
        assertTrue(shift.adapter.getCount() > 1);

        shift.navigatePage(true);
        assertTrue(waitFor(shift.adapter, 1));
        assertEquals(0, shift.adapter.getItem(firstPageOf(shift.adapter, 1)).paragraph.getIndex());
        int position = firstPageOf(shift.adapter, 1) + 1;
        shift.listView.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, shift.listView.getFirstVisiblePosition());
        shift.saveProgress();
        assertEquals(1, controller.getCurrentChapterIndex());
        assertEquals(shift.adapter.getItem(position).chapterOffset, controller.book.getChapterOffset());

        reader.menuController.switchReadMode();
        assertFalse(ShiftPageViewController.isShiftModeEnabled());
    }
}
