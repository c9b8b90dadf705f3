package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.example.novelaarmerge.R;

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
 * V3: in the scroll list a chapter whose text does not come shows the loading tip, after 5 s the
 * error page, and its retry button shows the loading tip again and fills the chapter's pages in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollStatusPageTest {

    @Test
    public void loadingTipTimesOutToErrorPageWithRetry() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("status.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        ChapterEntry chapter = controller.getChapterSource().chapterList.chapters.get(1);
        List<String> text = chapter.paragraphs;
        ReaderManager.getInstance(reader).setPageTurnAnimation(3);
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        assertTrue(ScrollModeTest.waitFor(shift.adapter, 0));
        chapter.paragraphs = null;

        shift.navigatePage(true);
        int placeholder = -1;
        for (int tries = 0; tries < 100 && placeholder < 0; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            placeholder = ScrollModeTest.firstPageOf(shift.adapter, 1);
        }
        shift.listView.setSelection(placeholder);
        shadowOf(Looper.getMainLooper()).idle();
        PageAdapter.LoadingHolder holder = (PageAdapter.LoadingHolder) shift.listView.getChildAt(0).getTag();
        assertEquals(View.VISIBLE, holder.loadingView.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, holder.errorView.getVisibility());
        assertEquals(View.GONE, holder.loadingView.getVisibility());

        chapter.paragraphs = text;
        holder.errorView.findViewById(R.id.error_btn_reload).performClick();
        assertEquals(View.GONE, holder.errorView.getVisibility());
        assertEquals(View.VISIBLE, holder.loadingView.getVisibility());
        assertTrue(ScrollModeTest.waitFor(shift.adapter, 1));
        ReaderManager.getInstance(reader).setPageTurnAnimation(2);
    }
}
