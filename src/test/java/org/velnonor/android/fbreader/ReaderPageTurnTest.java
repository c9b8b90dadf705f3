package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reader.ui.control.ReaderController;

/**
 * F2: the volume key turns the page; a jump goes to the chapter asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPageTurnTest {

    @Test
    public void volumeKeyTurnsPageAndJumpGoesToChapter() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("turn.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        String before = String.valueOf(controller.getPageStart());

        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNotEquals(before, String.valueOf(controller.getPageStart()));

        controller.jumpToChapter(2);
        assertEquals(2, controller.getCurrentChapterIndex());
    }
}
