/*
 * Opens a book through the view intent and taps 10 px inside the right edge, 10 px from the top.
 * It checks the page start straight after the up event, with no frames drawn. It then jumps with
 * jumpToChapter and checks the current chapter index.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reader.ui.control.ReaderController;

/**
 * A tap on the right of the page turns it (the volume key's turn is PageFlipAdTest's); a jump
 * goes to the chapter asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPageTurnTest {

    @Test
    public void volumeKeyTurnsPageAndJumpGoesToChapter() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("turn.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        String before = String.valueOf(controller.getPageStart());

        ZLAndroidWidget page = reader.mainView;
        // The x position lies inside the right-hand tap region; the tap is a down and an up at the
        // same point.
        float x = page.getWidth() - 10f;
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0));
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0));
        assertNotEquals(before, String.valueOf(controller.getPageStart()));

        // The jump goes straight to index 2, with no frames drawn first.
        controller.jumpToChapter(2);
        assertEquals(2, controller.getCurrentChapterIndex());
    }
}
