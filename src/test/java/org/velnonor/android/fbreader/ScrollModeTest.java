/*
 * Tests the scroll read mode, where ShiftPageViewController shows the book as ChapterPage items of
 * a PageAdapter in a list view. Items reach a state such as Ready or AD over time. waitFor pumps
 * the main looper until an item of a chapter reaches a state, and firstPageOf finds a chapter's
 * first item. The ad tests start an ad server and the SDK with startAdServer and lower
 * AdManager2's threshold. tearDown puts the threshold back to 10, releases AdManager2 and stops
 * the server.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.example.novelaarmerge.host.ExampleReaderHost;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import app.novel.book.model.ReaderManager;
import app.reader.adlayer.AdManager2;
import app.reader.autoscroll.PageAdapter;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.failedpage.ChapterPage;
import app.reader.menu.ReaderAccess;
import reader.ui.control.ReaderController;
import reader.ui.text.model.page.PageElementType;

/**
 * The menu's read-mode switch shows the book as a list of pages; the list pages on to the
 * next chapter and the page scrolled to is saved as the reading place, where the book opens again
 * in scroll mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollModeTest {

    /**
     * This is set only by the ad tests and stays null otherwise, a case tearDown allows for.
     */
    private ZjServer server;

    @After
    public void tearDown() {
        // AdManager2 is a singleton, so a lowered threshold would otherwise carry into the next
        // test.
        AdManager2.getInstance().setThreshold(10);
        AdManager2.getInstance().release();
        if (server != null) {
            server.stop();
        }
    }

    static boolean waitFor(PageAdapter adapter, int chapterIndex) throws Exception {
        return waitFor(adapter, chapterIndex, PageElementType.Ready);
    }

    /**
     * Polls for up to 10 s. Each round advances the main looper 100 ms and sleeps 20 ms. It
     * returns true for the first item with both the chapter index and the state, and false on
     * timeout.
     */
    static boolean waitFor(PageAdapter adapter, int chapterIndex, PageElementType state) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < adapter.getCount(); i++) {
                ChapterPage page = adapter.getItem(i);
                if (page.chapterIndex == chapterIndex && page.state == state) {
                    return true;
                }
            }
            Thread.sleep(20L);
        }
        return false;
    }

    /**
     * Returns the list index of the chapter's first item, or -1 while the adapter holds none.
     */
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
        File book = ReaderTestSupport.writeBook("scroll.txt");
        ActivityController<FBReader> activity = ReaderTestSupport.open(ReaderTestSupport.launch(book));
        FBReader reader = activity.get();
        ReaderController controller = FBReader.getReaderController(reader);
        // The next line checks that this animation setting has put the reader into shift mode.
        ReaderManager.getInstance(reader).setPageTurnAnimation(3);
        assertTrue(ShiftPageViewController.isShiftModeEnabled());
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        assertTrue(waitFor(shift.adapter, 0));
        assertTrue(shift.adapter.getCount() > 1);

        shift.navigatePage(true);
        assertTrue(waitFor(shift.adapter, 1));
        assertEquals(0, shift.adapter.getItem(firstPageOf(shift.adapter, 1)).paragraph.getIndex());
        // This is the second item of chapter 1, so the saved place is not the chapter's first
        // page.
        int position = firstPageOf(shift.adapter, 1) + 1;
        shift.listView.setSelection(position);
        // Idling lays the selection out before the first visible position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, shift.listView.getFirstVisiblePosition());
        // The two asserts that follow check that saving copies the selected item's chapter and
        // offset into the controller's book.
        shift.saveProgress();
        assertEquals(1, controller.getCurrentChapterIndex());
        String offset = shift.adapter.getItem(position).chapterOffset;
        assertEquals(offset, controller.book.getChapterOffset());

        // Opened again from the launcher, still in scroll mode, the book goes on where the scroll
        // list left it, and the list shows and scrolls.
        activity.pause().stop().destroy();
        reader = ReaderTestSupport.open(ReaderTestSupport.launch(book)).get();
        controller = FBReader.getReaderController(reader);
        assertEquals(1, controller.getCurrentChapterIndex());
        assertEquals(offset, controller.book.getChapterOffset());
        shift = FBReader.getShiftViewController(reader);
        assertTrue(waitFor(shift.adapter, 1));
        // After the reopen, the list must be attached to the controller's parent view again.
        assertEquals(shift.parentView, shift.listView.getParent());
        assertEquals(offset, shift.getCurrentItem().chapterOffset);
        int shown = shift.listView.getFirstVisiblePosition();
        // A page and a half, half a page at a time.
        for (int i = 0; i < 3; i++) {
            // Items are one list height tall, so three half-height scrolls leave the list half way
            // into the next item. The first visible position therefore rises by one, not two.
            shift.listView.scrollListBy(shift.listView.getHeight() / 2);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, shift.listView.getFirstVisiblePosition());
        // isShiftModeEnabled is static, so the mode is switched back and checked off.
        reader.menuController.switchReadMode();
        assertFalse(ShiftPageViewController.isShiftModeEnabled());
    }

    /**
     * From the launcher: the list holds its ad page after as many pages as the page mode turns
     * before its in-page ad (AdManager2's limit), and shows the host's ad view there, filled with
     * the in-page placement's ad.
     */
    @Test
    public void scrollListShowsTheAdPageAfterTheLimitOfPages() throws Exception {
        server = startAdServer();
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.launch(ReaderTestSupport.writeBook("scroll-ad.txt"))).get();
        // With a threshold of 3, the ad item sits at index 3, right after three page items, as the
        // asserts below check.
        AdManager2.getInstance().setThreshold(3);
        ReaderManager.getInstance(reader).setPageTurnAnimation(3);
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        assertTrue(waitFor(shift.adapter, 0, PageElementType.AD));
        assertEquals(PageElementType.Ready, shift.adapter.getItem(2).state);
        assertEquals(PageElementType.AD, shift.adapter.getItem(3).state);

        shift.listView.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the ad item makes the adapter ask the host for its ad view under
        // ReaderAccess.buildAdKey(0).
        assertTrue(ReaderTestSupport.host().events.contains("get_ad_view:" + ReaderAccess.buildAdKey(0)));
        // The child's tag is the item's string, which ties the view on screen to item 3.
        assertEquals(shift.adapter.getItem(3).toString(), shift.listView.getChildAt(0).getTag());
        ExampleReaderHost host = ReaderTestSupport.host();
        ZjTestAccess.await(() -> host.adDelegate.events.contains("interstitial:rendered"));
        ViewGroup container = shift.listView.getChildAt(0).findViewWithTag("ad_view_container");
        // The rendered ad is the container's only child.
        assertEquals(1, container.getChildCount());
    }

    /**
     * From the launcher: switched to scroll mode on page mode's in-page ad, in the third chapter
     * (the menu opened by its key), the list starts in that chapter.
     */
    @Test
    public void switchOnTheInPageAdKeepsTheChapter() throws Exception {
        server = startAdServer();
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.launch(ReaderTestSupport.writeBook("scroll-switch.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);
        ReaderManager.getInstance(reader).setPageTurnAnimation(1);
        controller.jumpToChapter(2);
        // A threshold of 2 brings the in-page ad within the four page turns allowed below.
        AdManager2.getInstance().setThreshold(2);
        ExampleReaderHost host = ReaderTestSupport.host();
        // Each round turns a page with volume down, draws frames so the turn ends, and waits on
        // the delegate's render event. The loop stops once the ad shows.
        for (int i = 0; i < 4 && !AdManager2.getInstance().isAdShowing(); i++) {
            ReaderTestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
            ReaderTestSupport.drawFrames(reader.mainView);
            ZjTestAccess.await(() -> host.adDelegate.events.contains("interstitial:rendered"));
        }
        assertTrue(AdManager2.getInstance().isAdShowing());
        ReaderTestSupport.press(reader, KeyEvent.KEYCODE_MENU);
        reader.menuController.switchReadMode();
        ShiftPageViewController shift = FBReader.getShiftViewController(reader);
        assertTrue(waitFor(shift.adapter, 2));
        assertEquals(2, shift.getCurrentItem().chapterIndex);
    }

    private static ZjServer startAdServer() throws Exception {
        // The server serves config for this app id with one banner ad slot. ZjSdk is pointed at
        // the same id and must report ready before the reader opens.
        ZjServer server = ZjTestAccess.startServer("zj_novel_app", "{\"app_list\":[],\"ad_list\":[{\"zj_adID\":\"reader_interstitial\","
                + "\"type\":\"bannerad\",\"items_pd\":[{\"show_genre\":1,\"tiers\":[{\"adId\":\"tt-page\",\"platform\":\"tt\"}]}]}]}");
        ZjSdk.init(RuntimeEnvironment.getApplication(), new ZJConfig.Builder("zj_novel_app").build());
        ZjTestAccess.await(ZjSdk::isReady);
        return server;
    }
}
