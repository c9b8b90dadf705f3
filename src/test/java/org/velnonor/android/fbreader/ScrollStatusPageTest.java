/*
 * Makes chapter 1 fail by nulling its paragraph list in the controller's chapter source, then
 * turns scroll mode on and pages forward until the list holds an item for that chapter. That item
 * is selected, and the first child is polled until it carries a PageHolder, whose error view must
 * show. Putting the paragraphs back and clicking reload must swap to the loading view and then
 * fill the chapter with Ready pages.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.novel.book.model.ReaderManager;
import app.reader.autoscroll.PageAdapter;
import app.reader.autoscroll.ShiftPageViewController;
import reader.core.engine.text.model.ChapterEntry;
import reader.ui.control.ReaderController;

/**
 * In the scroll list a chapter whose download fails shows the error page, and its retry button
 * shows the loading tip and, once the download ends, fills the chapter's pages in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollStatusPageTest {

    @Test
    public void failedChapterShowsErrorPageWithRetry() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("status.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        ChapterEntry chapter = controller.getChapterSource().chapterList.chapters.get(1);
        List<String> text = chapter.paragraphs;
        // With its paragraphs null, chapter 1 comes up as an error page. The list is kept so it
        // can be put back before the retry.
        chapter.paragraphs = null;
        ReaderManager.getInstance(reader).setPageTurnAnimation(3);
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        assertTrue(ScrollModeTest.waitFor(shift.adapter, 0));

        shift.navigatePage(true);
        int placeholder = -1;
        // Allows up to 100 rounds of 100 ms of looper time for the chapter's first item to appear.
        // A value of -1 means none has appeared yet.
        for (int tries = 0; tries < 100 && placeholder < 0; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            placeholder = ScrollModeTest.firstPageOf(shift.adapter, 1);
        }
        shift.listView.setSelection(placeholder);
        Object tag = null;
        // Loops until the first child's tag is a PageHolder or 100 rounds have passed.
        for (int tries = 0; tries < 100 && !(tag instanceof PageAdapter.PageHolder); tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20L);
            tag = shift.listView.getChildAt(0).getTag();
        }
        PageAdapter.PageHolder holder = (PageAdapter.PageHolder) tag;
        assertEquals(View.VISIBLE, holder.errorView.getVisibility());
        assertEquals(View.GONE, holder.loadingView.getVisibility());

        chapter.paragraphs = text;
        holder.reloadButton.performClick();
        // The error and loading views swap at once on the click, before any looper idle.
        assertEquals(View.GONE, holder.errorView.getVisibility());
        assertEquals(View.VISIBLE, holder.loadingView.getVisibility());
        assertTrue(ScrollModeTest.waitFor(shift.adapter, 1));
        // Switching out of scroll mode leaves page mode on when the test ends.
        reader.menuController.switchReadMode();
    }
}
