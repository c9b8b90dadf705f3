/*
 * Hides chapter 1's text by setting its paragraphs list to null in the tracker, then jumps there
 * and polls until the error page shows. The first retry, with the text still null, must leave the
 * cache status at FAILED_NETWORK_DATA_ERROR and set retryNeeded. The saved list is then put back,
 * and a second retry must load the chapter and hide the error page. drawUntil is the polling
 * helper: it draws, drains the main looper and sleeps in real time between checks.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.reader.cache.CacheStatus;
import app.reader.menu.ErrorPageView;
import reader.core.engine.base.view.ReaderMode;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;
import reader.ui.control.ReaderController;
import sdk.novel.reader.api.facade.ReaderFacade;

/**
 * In the page mode a chapter whose text does not come shows the error page over the page; its
 * retry asks for the chapter, a failed download shows the reload button, and a retry once the text
 * is there shows the chapter's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStatusPageTest {

    @Test
    public void failedChapterShowsErrorPageAndRetryLoadsIt() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("page-status.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        ZLAndroidWidget widget = reader.mainView;
        ErrorPageView errorPage = ZLAndroidWidget.getErrorPageView(widget);
        ProgressTracker tracker = controller.getChapterSource();
        // Chapter index 1, the second chapter, is the one broken and then restored.
        ChapterEntry chapter = tracker.chapterList.chapters.get(1);
        // The original list is kept so that the same object can be put back before the second
        // retry.
        List<String> text = chapter.paragraphs;
        // With paragraphs null the chapter has no text, which leads to the error page after the
        // jump.
        chapter.paragraphs = null;

        controller.jumpToChapter(1);
        assertTrue(drawUntil(widget, () -> errorPage.errorLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, errorPage.retryButton.getVisibility());

        // First retry, with the text still missing.
        errorPage.retryButton.performClick();
        assertTrue(drawUntil(widget, () -> tracker.getCacheStatus(1) == CacheStatus.FAILED_NETWORK_DATA_ERROR
                && errorPage.errorLayout.getVisibility() == View.VISIBLE));
        // retryNeeded on the tracker stays true after the failed download.
        assertTrue(tracker.retryNeeded);

        chapter.paragraphs = text;
        // The text is back, so this retry should load the chapter.
        errorPage.retryButton.performClick();
        // Waits on the static ReaderFacade.currentChapterIndex, then checks that the error layout
        // is GONE and readState.index is 1.
        assertTrue(drawUntil(widget, () -> ReaderFacade.currentChapterIndex == 1));
        assertEquals(View.GONE, errorPage.errorLayout.getVisibility());
        assertEquals(1, controller.readerView.readState.index);
        // A non-negative page number for ReaderMode.current is taken as a laid-out page.
        assertTrue(controller.readerView.getPageNumber(ReaderMode.current) >= 0);
    }

    /**
     * Draws the page and runs the main thread's tasks until the condition holds (up to 10 s).
     */
    private static boolean drawUntil(ZLAndroidWidget widget, BooleanSupplier condition) throws Exception {
        // Bitmap.createBitmap throws on a width or height of 0, so the widget must already be laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888));
        // 100 tries with a 100 ms sleep each give the 10 s limit, not counting draw and idle time.
        for (int tries = 0; tries < 100; tries++) {
            widget.draw(canvas);
            // idle runs the main-thread tasks the draw or a load posted, so their effects are
            // visible before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // A real sleep, not looper time, gives work outside the main looper time to finish
            // between tries.
            Thread.sleep(100L);
        }
        return false;
    }
}
