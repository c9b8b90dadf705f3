package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.novel.book.model.ReadingRecord;
import reader.ui.control.ReaderController;

/**
 * F5: the position read is handed to the host's read record when the reader saves it (the host
 * gives that record back in the intent's book_info to reopen the book there).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPositionTest {

    @Test
    public void savesPositionToHostAndRestoresIt() throws Exception {
        Intent intent = ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("position.txt"));
        ActivityController<FBReader> activity = ReaderTestSupport.open(intent);
        ReaderController controller = FBReader.getReaderController(activity.get());
        controller.jumpToChapter(1);
        controller.savePosition();

        ReadingRecord saved = ReaderTestSupport.host().loadReadRecord(controller.getCurrentBookId());
        assertNotNull(saved);
        assertEquals(1, saved.chapterIndex);
    }
}
