/*
 * Exercises the text engine without an activity. setUp writes a txt book with a preface and two
 * headed chapters, then loads it synchronously through OfflineLoadTask into a ProgressTracker. It
 * binds a BookTextView to that tracker with a stub Controller and paints once at 480 by 800 so a
 * page exists. The tests move with gotoPosition and turnPage and read the page back from
 * readState's records through pageText. The last two tests cover TaskQueue's replace and cancel
 * rules and the Paths helpers, apart from the view.
 */
package reader.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnonor.fbreader.Paths;
import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.filesystem.ZLFile;
import org.velnonor.zlibrary.core.sqliteconfig.ZLSQLiteConfig;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.novel.book.model.ReadingRecord;
import app.novel.book.model.config.AutoSwitchInterval;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.BookTextView;
import reader.core.engine.text.view.TextPosition;
import reader.core.engine.text.view.style.StyleCollection;
import reader.core.novel.task.LoadCallback;
import reader.core.novel.task.OfflineLoadTask;
import reader.core.novel.task.TaskQueue;
import sdk.novel.reader.api.option.LoadMode;
import reader.ui.control.ReadRecord;
import reader.ui.text.model.page.font.FontSettings;
import sdk.novel.reader.api.BookInfoCallback;
import sdk.novel.reader.api.instance.ApplicationHolder;
import sdk.novel.reader.api.option.PageAnimation;

/**
 * The reader engine on a txt book: loading and chapters, pages, turning, positions, font size,
 * and the widget's drawing and taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookEngineTest {

    private Context context;
    /**
     * Filled by OfflineLoadTask in setUp and shared by every view the tests build.
     */
    private ProgressTracker tracker;
    /**
     * Replaced in the position test, so pageText then reads the reopened view.
     */
    private BookTextView view;

    /** Stands for the reader controller, which gives the engine its colours. */
    static final class Controller extends ActionRegistry {
        /**
         * Fixed dark text; the widget test counts pixels that differ from the background colour
         * below.
         */
        @Override public int getTextColor() { return 0xFF202020; }
        /**
         * The other members are empty or return zero, null or false, so the engine gets no theme,
         * voice, auto-read or menu behaviour from this controller.
         */
        @Override public void switchToDayTheme() {}
        @Override public void switchToNightTheme() {}
        @Override public ProgressTracker getChapterSource() { return null; }
        @Override public void onBackAction() {}
        @Override public int getCurrentPageIndex() { return 0; }
        @Override public int getPageIndex() { return 0; }
        @Override public String getUrl() { return null; }
        @Override public JSONObject getBookInfoJson() { return null; }
        @Override public boolean isSystemBrightness() { return false; }
        @Override public void setBrightness(int progress, float factor) {}
        @Override public void setLineSpacing(int pref) {}
        @Override public void downloadChapter(int chapterIndex) {}
        @Override public boolean onTouchEvent(MotionEvent event) { return false; }
        @Override public int findChapterIndexByCid(int startIndex, String targetCid) { return 0; }
        @Override public void stopAutoRead() {}
        @Override public Object invokePluginMethod(String methodName, String paramJson) { return null; }
        @Override public String getResourceString(String key) { return null; }
        @Override public void stopVoicePlayback() {}
        @Override public void showPayPreview(int startIndex, int endIndex) {}
        @Override public void handleKeyEvent(int keyCode, boolean isShift, String url) {}
        @Override public void setAutoSwitchDayTime(long time) {}
        @Override public void onVoiceProgress(long offset, int index, int total, int state) {}
        @Override public void applyViewFont(View view, String fontName) {}
        @Override public void onPageLoaded(ReadingRecord record, BookInfoCallback callback) {}
        @Override public void setPageAnimation(PageAnimation mode) {}
        @Override public void setScreenProtectTime(AutoSwitchInterval interval) {}
        @Override public void setStatusBarVisible(boolean visible) {}
        @Override public long getAutoSwitchDayTime() { return 0; }
        @Override public void setTextSize(int size) {}
        @Override public void setAutoSwitchNightTime(long time) {}
        @Override public void applyViewStyle(View view, String style) {}
        @Override public void sendStatistic(String key, String value) {}
        @Override public void setFullScreenEnabled(boolean enabled) {}
        @Override public long getAutoSwitchNightTime() { return 0; }
        @Override public void saveRestTime(long time) {}
        @Override public void setLefthandEduShown(boolean shown) {}
        @Override public void setPrefetchNumber(int number) {}
        @Override public void setOrientationPortrait(boolean isPortrait) {}
        @Override public String getCurrentPageText() { return null; }
        @Override public int getLineSpaceCode() { return 0; }
        @Override public PageAnimation getPageAnimation() { return null; }
        @Override public int getPrefetchNumber() { return 0; }
        @Override public String getUrlValue() { return null; }
        /**
         * The widget test compares pixels against this exact colour.
         */
        @Override public int getBackgroundColor() { return 0xFFF5F0E1; }
        @Override public long getRestTime() { return 0; }
        @Override public int getScreenProtectMinutes() { return 0; }
        @Override public void hideMenuIfVisible() {}
        @Override public void reloadPage() {}
        @Override public boolean isShiftEnabled() { return false; }
        @Override public boolean isFullScreenSupported() { return false; }
        @Override public boolean isAllScreenMode() { return false; }
        @Override public boolean isReaderVisible() { return false; }
        @Override public boolean isReaderActive() { return false; }
        @Override public boolean isNightTheme() { return false; }
        @Override public boolean isVoiceActive() { return false; }
        @Override public void startAutoScroll() {}
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The manager is built and dropped; only its construction is needed before the config
        // init.
        new ReaderConfigManager(context);
        ZLSQLiteConfig.init(context);
        // Font 2 and line space 170 are the baseline that the font test raises to 6 and 180. Both
        // live in singletons, so every test resets them here.
        FontSettings.getInstance().fontOption.setValue(2);
        StyleCollection.getInstance().getBaseStyle().lineSpaceOption.setValue(170);
        // The preface line comes before any heading, so it forms chapter 0 and the tracker ends up
        // with three chapters.
        StringBuilder text = new StringBuilder("Preface line.\n\n");
        for (int chapter = 1; chapter <= 2; chapter++) {
            // Each chapter opens with a heading line such as 第一章 Start 1, and getChapterName
            // returns that line whole.
            text.append("第").append(chapter == 1 ? "一" : "二").append("章 Start ").append(chapter).append('\n');
            for (int paragraph = 0; paragraph < 40; paragraph++) {
                text.append("Paragraph ").append(paragraph).append(" of chapter ").append(chapter)
                        .append(" holds some words to wrap across lines 这是一段中文文字。\n");
            }
        }
        File file = File.createTempFile("book", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        out.close();

        Book book = new Book(ZLFile.createFileByUrl("file://" + file.getPath()), "-1");
        tracker = new ProgressTracker(book.getNovelId(), "zh", book.getReadType());
        AtomicReference<ProgressTracker> loaded = new AtomicReference<>();
        // run() is called on this thread, so the callback has fired by the next line.
        new OfflineLoadTask(context, RequestBuilder.buildBookRequest("-1", book.getReadType(), 2, true), book, tracker, true,
                new LoadCallback() {
                    @Override
                    public void onLoaded(ProgressTracker result) {
                        loaded.set(result);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                    }
                }).run();
        // The callback must hand back the same tracker that was passed in, now filled.
        assertEquals(tracker, loaded.get());
        view = new BookTextView(new Controller());
        view.setProgressTracker(tracker);
        // This first paint lays out the page, so readState has records before any test reads them.
        view.paint(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), 480, 800);
    }

    /**
     * Joins the text of every record on the page, each followed by "|". A heading and the
     * paragraph after it therefore read as "heading|Paragraph 0 …".
     */
    private String pageText() {
        StringBuilder text = new StringBuilder();
        for (ReadRecord record : view.readState.records) {
            text.append(record.content.extract(record.range)).append('|');
        }
        return text.toString();
    }

    @Test
    public void txtBookIsSplitIntoChaptersAndShowsItsFirstPage() {
        assertEquals(3, tracker.chapterList.chapters.size());
        assertEquals("第一章 Start 1", tracker.getChapterName(1));
        // A new view opens on chapter 0, the preface.
        assertTrue(pageText().startsWith("Preface line.|"));
        view.gotoPosition(1, null);
        assertTrue(pageText().startsWith("第一章 Start 1|Paragraph 0 of chapter 1"));
    }

    @Test
    public void pagesTurnForwardAndBackAcrossChapters() {
        view.gotoPosition(1, null);
        // This is the page count of chapter 1 only; the loop below turns through the rest of it.
        int pages = view.getPageCount();
        assertTrue(pages > 2);
        String first = pageText();
        assertTrue(view.turnPage(true));
        assertNotEquals(first, pageText());
        assertTrue(view.turnPage(false));
        assertEquals(first, pageText());
        // pages - 1 turns reach the chapter's last page, and the turn after that crosses into
        // chapter 2.
        for (int i = 1; i < pages; i++) {
            assertTrue(view.turnPage(true));
        }
        assertTrue(view.turnPage(true));
        assertEquals(2, view.readState.index);
        assertTrue(pageText().startsWith("第二章"));
        assertTrue(view.turnPage(false));
        assertEquals(1, view.readState.index);
        // Turning back from chapter 2 lands on chapter 1's last page, number pages - 1.
        assertEquals(pages - 1, view.getPageNumber(reader.core.engine.base.view.ReaderMode.current));
        view.gotoPosition(0, null);
        // No turn back is possible from chapter 0's first page.
        assertFalse(view.turnPage(false));
    }

    @Test
    public void savedPositionIsRestoredOnTheSamePage() {
        view.gotoPosition(1, null);
        view.turnPage(true);
        view.turnPage(true);
        // This position string, taken two pages into chapter 1, is what the second view restores
        // from.
        String saved = view.getCurrentPosition();
        String text = pageText();
        TextPosition start = view.getStartCursor();

        BookTextView reopened = new BookTextView(new Controller());
        reopened.setProgressTracker(tracker);
        reopened.gotoPosition(1, saved);
        // gotoPosition runs before the first paint, and the paint lays the restored page out from
        // the saved cursor.
        reopened.paint(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), 480, 800);
        assertEquals(start, reopened.getStartCursor());
        // A paragraph above 0 shows the restore went past the chapter start.
        assertTrue(start.paragraph > 0);
        float progress = tracker.getProgress(1, saved);
        // The tracker turns the saved string into a fraction of the chapter, and two pages in
        // stays under half.
        assertTrue(progress > 0f && progress < 0.5f);
        view = reopened;
        assertEquals(text, pageText());
    }

    @Test
    public void biggerFontAndLineSpacingGiveMorePagesAndKeepThePlace() {
        view.gotoPosition(1, null);
        view.turnPage(true);
        int small = view.getPageCount();
        TextPosition start = view.getStartCursor();
        FontSettings.getInstance().fontOption.setValue(6);
        // The page count is read again without a paint and must already reflect font 6.
        int large = view.getPageCount();
        assertTrue(large > small);
        // After the reflow, the page start may move back, but the page must still cover the old
        // start cursor.
        assertTrue(view.getStartCursor().compareTo(start) <= 0);
        assertTrue(view.getEndCursor().compareTo(start) > 0);
        // Line space 180 on top of font 6 gives more pages again.
        StyleCollection.getInstance().getBaseStyle().lineSpaceOption.setValue(180);
        assertTrue(view.getPageCount() > large);
    }

    @Test
    public void widgetDrawsThePageAndTurnsItOnTaps() {
        Controller controller = new Controller();
        controller.currentView = view;
        // The widget draws through the static ApplicationHolder.instance, whose currentView is
        // this view. The holder is set to null again at the end.
        ApplicationHolder.instance = controller;
        view.gotoPosition(1, null);
        ZLAndroidWidget widget = new ZLAndroidWidget(context);
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measure and layout fix the widget at 480 by 800, the size the view was painted at.
        widget.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        // A pixel 2 px from the left edge at mid-height must be bare background in the stub's
        // colour.
        assertEquals(0xFFF5F0E1, bitmap.getPixel(2, 400));
        int textPixels = 0;
        // Samples every second pixel of the band from y 60 to 200 across the width. More than 50
        // non-background samples counts as drawn text.
        for (int x = 0; x < 480; x += 2) {
            for (int y = 60; y < 200; y += 2) {
                if (bitmap.getPixel(x, y) != 0xFFF5F0E1) {
                    textPixels++;
                }
            }
        }
        assertTrue(textPixels > 50);

        String first = pageText();
        long now = SystemClock.uptimeMillis();
        // A tap at x 440 of 480 turns forward, and the one at x 40 turns back to the first page's
        // text.
        widget.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 440, 400, 0));
        widget.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 440, 400, 0));
        assertNotEquals(first, pageText());
        widget.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 40, 400, 0));
        widget.onTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 40, 400, 0));
        assertEquals(first, pageText());
        ApplicationHolder.instance = null;
    }

    @Test
    public void keywordLinksOfThePageAreFoundAndCapped() {
        // keywords and maxLinks are static, so the finally block resets both.
        HyperLinkTextManager.keywords.add("中文");
        try {
            view.gotoPosition(1, null);
            // Records are merged by their range[0], so text split over several records counts
            // once. expected is the number of those groups that contain the keyword.
            TreeMap<Integer, String> paragraphs = new TreeMap<>();
            for (ReadRecord record : view.readState.records) {
                String before = paragraphs.containsKey(record.range[0]) ? paragraphs.get(record.range[0]) : "";
                paragraphs.put(record.range[0], before + record.content.extract(record.range));
            }
            int expected = 0;
            for (String text : paragraphs.values()) {
                expected += text.contains("中文") ? 1 : 0;
            }
            assertTrue(expected > 1);

            // More room than matches: every repeat of the one keyword fills the page's links.
            HyperLinkTextManager.maxLinks = 1000;
            // Painting finds the links and stores them per page, under 10000 for this page and
            // 10001 after one turn.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            view.paint(new Canvas(bitmap), 480, 800);
            HashMap<String, HyperLinkTextManager.HyperText> links = view.hyperLinkManager.linksByPage.get(10000);
            assertEquals(expected, links.size());
            HyperLinkTextManager.HyperText link = links.values().iterator().next();
            // isLinkAt must report a hit one element past a link's start.
            assertTrue(view.hyperLinkManager.isLinkAt(10000, link.start.paragraph, link.start.element + 1));

            // With the cap at 1, the next page's map holds a single link.
            HyperLinkTextManager.maxLinks = 1;
            view.turnPage(true);
            view.paint(new Canvas(bitmap), 480, 800);
            assertEquals(1, view.hyperLinkManager.linksByPage.get(10001).size());
        } finally {
            HyperLinkTextManager.keywords.clear();
            HyperLinkTextManager.maxLinks = 0;
        }
    }

    @Test
    public void queuedLoadsAreReplacedAndCancelledBeforeTheyRun() throws Exception {
        TaskQueue queue = new TaskQueue();
        CountDownLatch gate = new CountDownLatch(1);
        StringBuffer ran = new StringBuffer();
        // This task holds the queue on gate for up to 5 s, so the tasks enqueued next wait behind
        // it.
        queue.enqueue(1, "7", LoadMode.LAST_PAGE_DATA, () -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, false);
        // The next enqueue has the same chapter and book and passes true, replacing this one, so
        // "old " never runs.
        queue.enqueue(1, "7", LoadMode.ONLINEIMMEDIATELY, () -> ran.append("old "), false);
        queue.enqueue(1, "7", LoadMode.ONLINEIMMEDIATELY, () -> ran.append("new "), true);
        queue.enqueue(2, "7", LoadMode.OFFLINEABLE, () -> ran.append("prefetch "), false);
        // cancel(2) drops the queued chapter 2 prefetch before it runs.
        queue.cancel(2);
        CountDownLatch done = new CountDownLatch(1);
        // The task for book "8" counts done down, which shows the queue has worked past the tasks
        // before it.
        queue.enqueue(1, "8", LoadMode.OFFLINEIMMEDIATELY, done::countDown, true);
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Only the replacing chapter 1 task wrote anything; the replaced task and the cancelled
        // prefetch did not run.
        assertEquals("new ", ran.toString());
    }

    @Test
    public void bookPathsFollowTheStorageRootAndStayInside() {
        // The callback gives the storage root, and the books directory and the folders derived
        // from it hang off that root.
        Paths.setPathCallBack(() -> "/sdcard");
        Paths.setBooksDirectory("/Books");
        assertEquals("/sdcard/Books/Reader/cache", Paths.networkCacheDirectory());
        assertEquals("/sdcard/Books/.Temp", Paths.tempBookDirectory());
        // getFileName resolves "a/../b" to "b" before adding the id, so the result stays inside
        // the directory.
        assertEquals("b" + File.separator + "7", Paths.getFileName("a/../b", "7"));
    }
}
