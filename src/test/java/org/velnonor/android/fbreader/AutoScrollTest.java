/*
 * Opens a generated book, selects page-turn animation 3 and works on the ShiftPageViewController's
 * list. It starts auto-scroll through ReaderManager and checks the static
 * AutoScrollController.running flag. It then draws the list and advances the main looper's clock
 * until the first visible position moves off 0. Stopping at the end clears the flag, which other
 * tests in the same JVM would otherwise see.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.novel.book.model.ReaderManager;
import app.reader.autoscroll.AutoScrollController;
import app.reader.autoscroll.ShiftPageViewController;

/**
 * Auto-scroll started by the host moves the scroll list on by a page once a page's height has
 * gone by, and stops when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollTest {

    @Test
    public void autoScrollMovesListOnAPage() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("auto.txt"))).get();
        ReaderManager.getInstance(reader).setPageTurnAnimation(3);
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        // Must return true before positions are read; the list starts at position 0.
        assertTrue(ScrollModeTest.waitFor(shift.adapter, 0));
        assertEquals(0, shift.listView.getFirstVisiblePosition());

        ReaderManager.getInstance(reader).startReader();
        // running is static, so it is shared by every reader in the process.
        assertTrue(AutoScrollController.running);
        // An off-screen bitmap the size of the list lets draw run without a visible window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(shift.listView.getWidth(), shift.listView.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 8 frames, each followed by 2 s of looper time, so up to 16 s. The loop stops as
        // soon as position 0 is no longer first, and the position must then be exactly 1.
        for (int frame = 0; frame < 8 && shift.listView.getFirstVisiblePosition() == 0; frame++) {
            shift.listView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(1, shift.listView.getFirstVisiblePosition());

        // The flag has to read false after stopping, before the read mode is switched through the
        // menu controller.
        shift.stopAutoScroll();
        assertFalse(AutoScrollController.running);
        reader.menuController.switchReadMode();
    }
}
