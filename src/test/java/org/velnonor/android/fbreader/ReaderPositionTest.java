/*
 * Checks that the reading place survives closing the reader and opening it again from the
 * launcher. The book is opened through ReaderTestSupport.launch and moved to chapter 1, then a tap
 * near the right edge is sent. The activity is then destroyed. After that, the host's stored
 * ReadingRecord and its events list are checked, and a second launch of the same file must show
 * the same chapter and page start.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.novel.book.model.ReadingRecord;
import reader.ui.control.ReaderController;

/**
 * The position read is handed to the host's read record when the reader closes, and the
 * launcher opens the book again through that record, on the page where it was left, with the
 * host told of the enter and the quit.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPositionTest {

    @Test
    public void reopeningFromTheLauncherShowsThePageWhereItWasLeft() throws Exception {
        File book = ReaderTestSupport.writeBook("position.txt");
        ActivityController<FBReader> activity = ReaderTestSupport.open(ReaderTestSupport.launch(book));
        ReaderController controller = FBReader.getReaderController(activity.get());
        controller.jumpToChapter(1);
        float x = activity.get().mainView.getWidth() - 10f;
        // A down and up pair 10 px in from the right edge at y 10. The page start read just after
        // it is the value the reopened reader must match.
        activity.get().mainView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0));
        activity.get().mainView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0));
        String page = String.valueOf(controller.getPageStart());
        String bookId = controller.getCurrentBookId();
        // Driving pause, stop and destroy runs the close path that writes the record checked below
        // and sends quitReader to the host.
        activity.pause().stop().destroy();

        // The record is looked up by the id the controller gave while the book was open.
        ReadingRecord saved = ReaderTestSupport.host().loadReadRecord(bookId);
        assertNotNull(saved);
        assertEquals(1, saved.chapterIndex);
        assertTrue(ReaderTestSupport.host().events.contains("quitReader:" + saved.bookId));

        // This is a fresh launch of the same file. The new controller must report chapter 1 and
        // the page start saved above.
        activity = ReaderTestSupport.open(ReaderTestSupport.launch(book));
        controller = FBReader.getReaderController(activity.get());
        assertEquals(1, controller.getCurrentChapterIndex());
        assertEquals(page, String.valueOf(controller.getPageStart()));
        assertTrue(ReaderTestSupport.host().events.contains("enterReader:" + saved.bookId));
    }
}
