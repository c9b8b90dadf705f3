/*
 * Feeds a scrolling list of rendered book pages for a continuous-scroll reading mode, mixing
 * content pages with loading, failed, pay or login, ad, book-tail and chapter-end-comment pages.
 * loadChapter queues a LoadTask on the loader thread; the task either lays the chapter out into
 * pages and adds them with addPage, or lets requestChapter add a placeholder, pay or failed page
 * and ask the reader controller for the chapter's data. addPage keeps visiblePages sorted by
 * chapter and page index. refreshVisiblePages swaps a copy of it into pageItems on the UI thread,
 * where positions are indexed by "chapter:paragraph" key and a pending jump is made. Content pages
 * are drawn off-screen into bitmaps cached per paragraph. getView shows a page's bitmap once its
 * state is ready; until then it shows a loading view that becomes an error view after five
 * seconds.
 */
package app.reader.autoscroll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;
import com.example.novelaarmerge.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.velnonor.fbreader.book.Book;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;
import org.json.JSONObject;

import app.common.util.StringUtils;
import app.novel.book.model.core.ReaderContext;
import novel.sdk.reader.api.ReadStatus;
import app.novel.book.model.ReadPosition;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.novel.book.model.util.AdLog;
import app.novel.support.ReaderUsageTracker;
import common.util.ReaderUtils;
import novel.base.book.api.delegate.EventBus;
import app.reader.adlayer.AdCallback;
import app.reader.adlayer.AdChecker;
import app.reader.adlayer.AdConfig;
import app.reader.adlayer.AdManager2;
import app.reader.adlayer.AdViewCache;
import app.reader.bridge.ReaderSession;
import app.reader.control.PageBitmapConfig;
import reader.ui.control.ReaderController;
import app.reader.control.ReaderPageFlow;
import app.reader.control.TtsState;
import app.reader.control.TtsPositionListener;
import reader.core.engine.text.view.BookTextView;
import app.reader.failedpage.ChapterPage;
import reader.core.engine.text.view.PageInfo;
import reader.ui.text.model.page.PageElementType;
import app.reader.failedpage.Paragraph;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import app.reader.menu.ReaderAccess;
import app.reader.cache.CacheStatus;
import reader.core.engine.text.model.ProgressTracker;
import app.reader.perf.PerfReporter;
import app.reader.text.TextConfig;
import app.util.ChapterUtil;

/**
 * When driven by LoadTask, addPage and requestChapter run on the loader thread while the list
 * binds views on the UI thread. ListRefreshRunnable swaps pageItems and rebuilds
 * chapterPositionMap inside lock, and getCount and getItem take the same lock, so the list reads
 * either the old or the new page list whole.
 */
public class PageAdapter extends BaseAdapter {

    // Adapter data holders
    public CopyOnWriteArrayList<ChapterPage> pageItems = new CopyOnWriteArrayList();
    /**
     * Maps a page's "chapterIndex:paragraphIndex" key to its first position in pageItems; rebuilt
     * on each list refresh and read when a jump is made.
     */
    public ConcurrentHashMap<String, Integer> chapterPositionMap = new ConcurrentHashMap();
    /**
     * Working list that addPage, addAdPage and the failed-page sweeps edit, kept in comparePages
     * order. pageItems, the list the adapter serves, is a copy of it taken by refreshVisiblePages
     * and swapped in on the UI thread, so edits reach the list only at the next refresh.
     */
    public CopyOnWriteArrayList<ChapterPage> visiblePages = new CopyOnWriteArrayList();

    // Threading
    public LoadThread loaderThread;
    /**
     * Stamped by the loader thread before and after each task; loadChapter restarts the thread
     * when the stamp is more than 2000 ms old.
     */
    public long lastRequestTime;
    /**
     * Set by stopLoader and cleared by startLoader; release stops the loader only while it is
     * false.
     */
    public boolean stopped = false;
    /**
     * Guards pageItems and chapterPositionMap together, and serializes recyclePages.
     */
    public final Object lock = new Object();
    /**
     * Static, so it counts bitmaps created by renderPage across all adapters; once it passes 10,
     * renderPage clears the widget's cache and restarts it from zero.
     */
    public static AtomicInteger bitmapCounter = new AtomicInteger(0);
    /**
     * The page lists kept across a reopen of the reader; FBReader drops them when it is destroyed
     * with no replacement activity about to open.
     */
    public static java.util.List<ChapterPage> currentPages;
    public static java.util.List<ChapterPage> cachedPages;

    // UI state
    public int currentPosition;
    /**
     * True while a content page's loading view is up; TimeoutRunnable swaps to the error view only
     * while it is still true.
     */
    public boolean showingLoading = true;
    /**
     * Runs on the main looper; message 1 drives the error page's retry countdown.
     */
    public Handler handler = new PageHandler(this);
    /**
     * Limits the reader_loading event to one report per error showing; getView clears it on each
     * bind.
     */
    public boolean loadingShown;
    /**
     * The timeout made for the content page bound last; each dataLoadingView call removes it from
     * the parent and replaces it.
     */
    public Runnable timeoutRunnable;
    /**
     * The error layout bound last by emptyErrorView. The countdown repaints it; the other page
     * kinds set it to null, which leaves the countdown nothing to repaint.
     */
    public RelativeLayout currentEmptyLayout;

    // Cache maps
    public ConcurrentHashMap<Paragraph, Bitmap> bitmapCache;
    /**
     * Per-paragraph bitmap state. A bitmap in bitmapCache is shown only once this map marks its
     * paragraph ready; BitmapCallback writes both maps together and recyclePages prunes them
     * together.
     */
    public ConcurrentHashMap<Paragraph, PageBitmapState> pageStateMap;
    /**
     * Chapters that have an empty placeholder page in visiblePages; addPage admits a placeholder
     * only while this list is empty, which keeps it to at most one chapter.
     */
    public CopyOnWriteArrayList<Integer> pendingChapters;
    /**
     * Chapters that have a pay page in visiblePages; requestChapter adds a pay page only for a
     * chapter not yet here.
     */
    public ConcurrentLinkedQueue<Integer> payFailedQueue;
    /**
     * Chapters that have a data-failed page in visiblePages; markDataFailed adds one only for a
     * chapter not yet here.
     */
    public ConcurrentLinkedQueue<Integer> dataFailedQueue;
    /**
     * Chapters with at least one non-empty page in the last snapshot taken by refreshVisiblePages,
     * listed once per such page. LoadTask and requestChapter skip any chapter listed here.
     */
    public CopyOnWriteArrayList<Integer> loadedChapters;
    /**
     * Pending jump keys of the form "chapterIndex:position". jumpToChapter clears the map before
     * putting, so it holds at most one key; only keys are read here.
     */
    public ConcurrentHashMap<String, Boolean> jumpTargets;

    // Current state
    public int currentChapterIndex;
    /**
     * Taken from the controller's view in the constructor; reload(-1, ...) falls back to these,
     * and addPage compares page chapters against currentChapterIndex to decide when to refresh.
     */
    public String currentChapterId;

    // Page dimensions
    public int pageHeight;
    /**
     * Page size in pixels, set by setPageSize. renderPage creates bitmaps of this size and
     * layoutChapter lays chapters out to it, so both must be positive before the first page is
     * drawn.
     */
    public int pageWidth;

    // Reference back to main controller
    public ShiftPageViewController listener;

    /**
     * The chapter index and id come from the controller's view state when present; otherwise they
     * stay 0 and null. the view state is the controller's text view.
     */
    public PageAdapter(ShiftPageViewController listener) {
        this.listener = listener;
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        if (readerController != null) {
            BookTextView bookController = readerController.getReaderView();
            if (bookController != null) {
                currentChapterIndex = bookController.readState.index;
                currentChapterId = bookController.getCurrentPosition();
            }
        }
        bitmapCache = new ConcurrentHashMap();
        pageStateMap = new ConcurrentHashMap();
        pendingChapters = new CopyOnWriteArrayList();
        payFailedQueue = new ConcurrentLinkedQueue();
        dataFailedQueue = new ConcurrentLinkedQueue();
        loadedChapters = new CopyOnWriteArrayList();
        jumpTargets = new ConcurrentHashMap();
        // startLoader does nothing outside shift mode, and neither does loadChapter, so no chapter
        // is loaded in that case.
        startLoader();
    }

    /**
     * Reports the reader_loading page event unless it has already been reported for the current
     * error showing; TimeoutRunnable calls it just before setting loadingShown.
     */
    public static void reportLoadingPage(PageAdapter adapter) {
        if (!adapter.loadingShown) {
            EventBus.report("", "show", "reader_loading", "reader_loading_page", "");
        }
    }

    /**
     * Inserts a page into visiblePages in comparePages order and returns its index there. It
     * returns -1 for a negative chapter, for a second placeholder, or for a page equal in chapter
     * and page index to one already listed. Placeholders register their chapter in
     * pendingChapters; a real page of a pending or failed chapter first removes the pages that
     * stood in for it. Every page except a failed one is then sent to renderPage.
     */
    public int addPage(ChapterPage listItem, boolean isEmptyPagePlaceholder, int chapterIndex) {
        int addPosition = -1;
        // A pay page closes the chapter's load timing under the "pay" report, because LoadTask's
        // own end call is reached only after content pages are added.
        if (listItem.state == PageElementType.Failed_Pay) {
            PerfReporter.reportStart("listview", "pay");
            PerfReporter.endChapterLoad(listItem.chapterIndex);
        }
        if (listItem.chapterIndex < 0) {
            return -1;
        }
        if (pendingChapters == null) {
            pendingChapters = new CopyOnWriteArrayList();
        }

        // Placeholder path: rejected when its chapter is already pending or when any chapter is
        // pending, so at most one placeholder waits at a time. The pending entry is keyed by the
        // chapterIndex argument.
        if (isEmptyPagePlaceholder) {
            if (pendingChapters.contains(chapterIndex)) {
                return -1;
            }
            if (pendingChapters.size() >= 1) {
                return -1;
            }
            pendingChapters.add(chapterIndex);
        } else {
            // A real page of a chapter that still has its placeholder removes each empty-paragraph
            // page of that chapter from visiblePages, together with its cached bitmap and state.
            // The chapter then leaves pendingChapters, which lets the next placeholder in.
            if (pendingChapters.contains(listItem.chapterIndex)) {
                int chapterToCheck = listItem.chapterIndex;
                if (pendingChapters != null && pendingChapters.contains(chapterToCheck) && visiblePages != null) {
                    for (int i = 0; i < visiblePages.size(); i++) {
                        ChapterPage visiblePage = visiblePages.get(i);
                        if (visiblePage.chapterIndex != chapterToCheck) {
                            continue;
                        }
                        if (visiblePage.paragraph.isEmpty()) {
                            visiblePages.remove(visiblePage);
                            refreshVisiblePages(false);
                            if (bitmapCache != null && pageStateMap != null) {
                                bitmapCache.remove(visiblePage.paragraph);
                                pageStateMap.remove(visiblePage.paragraph);
                            }
                            for (int j = 0; j < pendingChapters.size(); j++) {
                                if (pendingChapters.get(j).intValue() == chapterToCheck) {
                                    pendingChapters.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // A real page of a chapter that has a pay or data-failed page removes every visible
            // page of that chapter. The chapter leaves the pay or data queue according to the
            // state of the failed page found. The for-each walks a snapshot of the copy-on-write
            // list, so removing inside it does not disturb the walk.
            if (payFailedQueue.contains(listItem.chapterIndex) || dataFailedQueue.contains(listItem.chapterIndex)) {
                for (ChapterPage visiblePage : visiblePages) {
                    if (visiblePage.chapterIndex != listItem.chapterIndex) {
                        continue;
                    }
                    if (visiblePage.state == PageElementType.Failed_Pay) {
                        payFailedQueue.remove(listItem.chapterIndex);
                    } else if (visiblePage.state == PageElementType.Failed_Data) {
                        dataFailedQueue.remove(listItem.chapterIndex);
                    }
                    visiblePages.remove(visiblePage);
                    refreshVisiblePages(false);
                }
            }
        }

        // Insert page at correct position in visiblePages
        if (visiblePages.size() != 0 && !comparePages(listItem, visiblePages.get(0))) {
            // Reached when the list is non-empty and the page does not sort before its first page.
            // The page is appended when the last page sorts before it; otherwise it goes between
            // the first pair that brackets it strictly. Finding no such gap means an equal page is
            // already listed, and -1 comes back with nothing added. Example: with pages 4/0 and
            // 4/2, a new 4/1 goes to index 1, and a second 4/1 is rejected.
            if (!comparePages(visiblePages.get(visiblePages.size() - 1), listItem)) {
                boolean found = false;
                for (int i = 0; i < visiblePages.size() - 1; i++) {
                    if (comparePages(visiblePages.get(i), listItem) && comparePages(listItem, visiblePages.get(i + 1))) {
                        visiblePages.add(i + 1, listItem);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return addPosition;
                }
            } else {
                visiblePages.add(visiblePages.size(), listItem);
            }
        } else {
            // Empty list, or the page sorts before the current first page.
            visiblePages.add(0, listItem);
        }

        addPosition = visiblePages.indexOf(listItem);
        AdLog.log("ShiftPageViewController", StringUtils.newBuilder("add page,chapterIndex: ").append(listItem.chapterIndex).append("paragraph index: ").append(listItem.paragraph.getIndex()).append("list index:").append(addPosition).toString());

        // Failed and placeholder pages refresh the list at once. A content page refreshes it when
        // its chapter is at or after currentChapterIndex, when it has no paragraph, or when it
        // ends its chapter, so pages of an earlier chapter reach the list together when its last
        // page arrives.
        if (listItem.state == PageElementType.Failed_Pay || listItem.state == PageElementType.Failed_Data || isEmptyPagePlaceholder) {
            refreshVisiblePages(false);
        } else if (listItem.chapterIndex >= currentChapterIndex || listItem.paragraph == null || listItem.paragraph.isEnd()) {
            // Pages before a pending jump target don't refresh the list yet
            boolean beforeJumpTarget = false;
            // Only the first key is read, since jumpToChapter keeps at most one. Key and page are
            // compared as chapter, then index: target 5:30 holds back a page at 5:12 or 4:90 but
            // not one at 5:30. A key without a numeric second part throws and is caught, and the
            // page then refreshes as usual.
            if (jumpTargets != null && jumpTargets.size() > 0) {
                Iterator<String> jumpKeys = jumpTargets.keySet().iterator();
                if (jumpKeys.hasNext()) {
                    String[] jumpParts = jumpKeys.next().split(":");
                    String[] listItemParts = (listItem.chapterIndex + ":" + listItem.paragraphIndex).split(":");
                    if (jumpParts != null && jumpParts.length > 0 && listItemParts != null && listItemParts.length > 0) {
                        try {
                            int jumpChapter = Integer.parseInt(jumpParts[0]);
                            int jumpIndex = Integer.parseInt(jumpParts[1]);
                            int listChapter = Integer.parseInt(listItemParts[0]);
                            int listIndex = Integer.parseInt(listItemParts[1]);
                            if (listChapter < jumpChapter || (listChapter == jumpChapter && listIndex < jumpIndex)) {
                                beforeJumpTarget = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            if (!beforeJumpTarget) {
                refreshVisiblePages(false);
            }
        }

        // Failed pages have no content to draw; every other page gets its bitmap drawn now.
        if (listItem.state != PageElementType.Failed_Pay && listItem.state != PageElementType.Failed_Data) {
            renderPage(listItem);
        }
        return addPosition;
    }

    /**
     * Drops every cached bitmap, failed and pending record, loaded chapter, list position and
     * cached ad view, shows the emptied list, then loads the chapter again. chapterIndex -1 means
     * the adapter's current chapter and id. isReloading stays true until ListRefreshRunnable
     * serves a non-empty list.
     */
    public void reload(int chapterIndex, String chapterId) {
        isReloading = true;
        if (pageStateMap != null) {
            pageStateMap.clear();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        if (chapterIndex == -1) {
            chapterIndex = currentChapterIndex;
            chapterId = currentChapterId;
        }
        if (payFailedQueue != null) {
            payFailedQueue.clear();
        }
        if (dataFailedQueue != null) {
            dataFailedQueue.clear();
        }
        if (pendingChapters != null) {
            pendingChapters.clear();
        }
        if (loadedChapters != null) {
            loadedChapters.clear();
        }
        if (visiblePages != null) {
            visiblePages.clear();
        }
        if (chapterPositionMap != null) {
            chapterPositionMap.clear();
        }
        AdViewCache.getInstance().clear();
        // The empty snapshot is posted ahead of the new chapter's pages, so the list drops the old
        // pages first.
        refreshVisiblePages(false);
        startLoader();
        // Tasks queued before the reload are discarded before the new load is queued.
        if (loaderThread != null) {
            loaderThread.clearTasks();
        }
        // After the fallback above, -1 remains only when currentChapterIndex is -1, and that case
        // starts at chapter 0.
        int startPage = chapterIndex == -1 ? 0 : chapterIndex;
        // With the back-page mark reset, isChapterInRange accepts the reference chapter and the
        // next one but not the previous one.
        ShiftPageViewController.lastBackPage = -1;
        loadChapter(startPage, chapterId);
    }

    /**
     * Ensures a chapter whose pages are not listed is represented and requested. Depending on the
     * chapter's load state it adds a pay page, a data-failed page or an empty placeholder, and
     * asks the controller to download the chapter. Returns true when the chapter is already loaded
     * or has been handled. Returns false for a negative index, a missing page list or controller,
     * a pay page already shown, or any throw; a null page cache also ends in the catch.
     */
    public boolean requestChapter(int chapterIndex, String chapterId) {
        ReaderAccess.ensureInitialized();
        if (chapterIndex < 0) {
            return false;
        }
        try {
            // Recreated on demand because release sets these collections to null.
            if (loadedChapters == null) {
                loadedChapters = new CopyOnWriteArrayList();
            }
            if (payFailedQueue == null) {
                payFailedQueue = new ConcurrentLinkedQueue();
            }
            if (dataFailedQueue == null) {
                dataFailedQueue = new ConcurrentLinkedQueue();
            }
            if (pendingChapters == null) {
                pendingChapters = new CopyOnWriteArrayList();
            }
            if (loadedChapters.contains(chapterIndex)) {
                return true;
            }
            if (pageItems == null) {
                return false;
            }
            ReaderController readerController = (ReaderController) ReaderContext.currentController;
            if (readerController == null) {
                return false;
            }

            // One page object is built here and becomes a pay page, a data-failed page or an empty
            // placeholder, depending on the branch taken.
            ChapterPage placeholderPage = new ChapterPage();
            placeholderPage.chapterIndex = chapterIndex;

            // The page cache is pointed at this chapter and position before its status and pay
            // position are read.
            ProgressTracker pageCache = getPageCache();
            pageCache.prepare(chapterIndex);

            // An empty id falls back to the createPosition(0, 0, 0) default position.
            if (TextUtils.isEmpty(chapterId)) {
                chapterId = ProgressTracker.createPosition(0, 0, 0);
            }
            pageCache.setPosition(chapterIndex, chapterId);

            // When the auto_buy setting is "1" the pay check is skipped and the chapter goes down
            // the download path; otherwise a login or pay status yields the position that a pay
            // page needs.
            ReadPosition readPosition = !TextUtils.equals(ReaderAccess.getConfigValue("auto_buy"), "1") ? getPayPosition(pageCache, chapterIndex) : null;

            if (readPosition != null) {
                // While auto scroll runs in shift mode, a pay chapter other than the current one
                // is only downloaded; no pay page is added and the call returns true.
                if (readPosition.chapterIndex != currentChapterIndex && AutoScrollController.running && ShiftPageViewController.isShiftModeEnabled()) {
                    readerController.downloadChapter(readPosition.chapterIndex);
                } else if (!payFailedQueue.contains(chapterIndex)) {
                    payFailedQueue.add(chapterIndex);
                    placeholderPage.state = PageElementType.Failed_Pay;
                    addPage(placeholderPage, false, chapterIndex);
                    return true;
                } else {
                    if (listener != null) {
                        listener.onPayRequired();
                    }
                    return false;
                }
            } else {
                // The page cache knows no chapters yet: a placeholder is added unless this chapter
                // is already pending, and the download is requested whether or not the placeholder
                // was admitted.
                if (pageCache.getChapterCount() == 0) {
                    if (!pendingChapters.contains(chapterIndex)) {
                        placeholderPage.state = PageElementType.Empty;
                        if (addPage(placeholderPage, true, chapterIndex) != -1) {
                            AdLog.log("ShiftPageViewController", "add empty page" + chapterIndex);
                        }
                    }
                    AdLog.log("ShiftPageViewController", "request content");
                    readerController.downloadChapter(chapterIndex);
                } else if (pageCache.getCacheStatus(chapterIndex) == CacheStatus.FAILED_NETWORK_DATA_ERROR) {
                    markDataFailed(placeholderPage, chapterIndex);
                    return true;
                } else {
                    AdLog.log("ShiftPageViewController", "empty chapterIndexList:" + Arrays.toString(pendingChapters.toArray()));
                    // When a placeholder is admitted, the download is requested once and true is
                    // returned; otherwise the download is still requested below. The add can fail
                    // for a non-pending chapter too, because addPage admits a placeholder only
                    // while no chapter is pending.
                    if (!pendingChapters.contains(chapterIndex)) {
                        placeholderPage.state = PageElementType.Empty;
                        if (addPage(placeholderPage, true, chapterIndex) != -1) {
                            AdLog.log("ShiftPageViewController", "add empty page" + chapterIndex);
                            AdLog.log("ShiftPageViewController", "request content");
                            readerController.downloadChapter(chapterIndex);
                            return true;
                        }
                    }
                    readerController.downloadChapter(chapterIndex);
                }
            }
            return true;
        } catch (OutOfMemoryError ex) {
            if (listener != null) {
                listener.onOutOfMemory();
            }
            System.gc();
            ex.printStackTrace();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the tracker's book-tail view, tagged with itself so that a recycled convertView
     * holding that same view is handed back unchanged. The tracker is pointed at the open book,
     * and its adView is cleared and then rebuilt by prepareBookTail and refreshBookTail. When
     * adView stays null, the convertView comes back as given, possibly null.
     */
    public final View bookTailView(View convertView, ViewGroup parent, ChapterPage page) {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        if (readerController != null) {
            Book chapterInfo = readerController.book;
            if (chapterInfo != null) {
                ReaderUsageTracker.getInstance().setBookId(chapterInfo.getNovelId());
            }
        }

        ReaderUsageTracker tracker = ReaderUsageTracker.getInstance();
        tracker.adView = null;
        tracker.prepareBookTail();
        tracker.refreshBookTail();
        View pageView = tracker.adView;

        // Both return paths report the lastpage show event on every bind.
        if (convertView != null && convertView.getTag() == pageView) {
            EventBus.report("novel", "show", "thankful", "lastpage", "");
            return convertView;
        }
        if (pageView != null) {
            pageView.setTag(pageView);
            EventBus.report("novel", "show", "thankful", "lastpage", "");
            convertView = pageView;
        }
        AdLog.log("adinside", "return convertView = " + convertView);
        return convertView;
    }

    /**
     * Makes the pending jump once its page is listed. The target "chapter:paragraph" key is
     * matched against pageItems in list order, and the first page of the same chapter whose
     * paragraph index lies from the target up to 19 past it is shown through the listener. Every
     * pending target is then dropped and that page redrawn. Example: target 3:40 matches a page at
     * 3:40 or 3:52, but not one at 3:39 or 3:60.
     */
    public final synchronized void jumpToSavedChapter() {
        // While auto scroll runs unpaused, pending jumps are dropped rather than moving the list
        // under it.
        if (AutoScrollController.running && !AutoScrollController.paused) {
            jumpTargets.clear();
            return;
        }

        if (jumpTargets != null && jumpTargets.size() > 0) {
            Iterator<String> keys = jumpTargets.keySet().iterator();
            if (keys.hasNext()) {
                String targetKey = keys.next();
                String[] targetParts = targetKey.split(":");
                if (targetParts != null && targetParts.length > 0) {
                    try {
                        int targetChapterIndex = Integer.parseInt(targetParts[0]);
                        int targetParagraphIndex = Integer.parseInt(targetParts[1]);

                        for (ChapterPage listItem : pageItems) {
                            String itemPos = listItem.chapterIndex + ":" + listItem.paragraphIndex;
                            String[] itemParts = itemPos.split(":");

                            if (itemParts != null && itemParts.length > 0) {
                                int itemChapterIndex = Integer.parseInt(itemParts[0]);
                                int itemParagraphIndex = Integer.parseInt(itemParts[1]);
                                // With the reader session enabled, the page's own paragraph index
                                // replaces the one taken from its key.
                                if (ReaderSession.getInstance().isEnabled() && listItem.paragraph != null) {
                                    itemParagraphIndex = listItem.paragraph.getIndex();
                                }

                                int paragraphDiff = targetParagraphIndex - itemParagraphIndex;
                                if (targetChapterIndex == itemChapterIndex && paragraphDiff <= 0 && Math.abs(paragraphDiff) < 20) {
                                    // The position comes from chapterPositionMap, which
                                    // ListRefreshRunnable rebuilds from pageItems just before
                                    // calling this method, so it indexes the list being shown.
                                    int jumpIndex = chapterPositionMap.get(itemPos).intValue();

                                    // Without a listener no jump is made; the loop goes on and the
                                    // target stays for a later refresh.
                                    if (listener != null) {
                                        listener.showPageAt(jumpIndex);
                                        jumpTargets.remove(targetKey);
                                        jumpTargets.clear();
                                        renderPage(visiblePages.get(jumpIndex));
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AdLog.error("ShiftPageViewController", StringUtils.newBuilder("jump error").append(e.getMessage()).toString());
                    }
                }
            }
        }
    }

    /**
     * Binds a list position: the view type picks the builder, then the view's width is set to
     * pageWidth and its height according to the type. Any exception yields a freshly inflated
     * empty layout, so the list still gets a view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Cleared on each bind so that the error page's loading event can be reported again.
            loadingShown = false;

            // Get current and neighbor pages
            ChapterPage currentPage = getItem(position);
            // Neighbours are null at either end of the list; dataLoadingView draws any missing
            // bitmaps for all three pages.
            ChapterPage prevPage = position - 1 < getCount() && position - 1 >= 0
                    ? getItem(position - 1) : null;
            ChapterPage nextPage = position + 1 < getCount() && position + 1 >= 0
                    ? getItem(position + 1) : null;

            ChapterPage[] nearbyPages = new ChapterPage[]{currentPage, prevPage, nextPage};
            // Remembered for adView, which checks the page after the one being bound.
            currentPosition = position;

            View pageView;
            int viewType = getItemViewType(position);

            ReaderController readerController = (ReaderController) ReaderContext.currentController;

            // Dispatch to the appropriate view creator based on page type
            switch (viewType) {

                // Page content, drawn from its bitmap
                default:
                    // Type 0, and any unmatched type, shows the page bitmap or its loading view.
                    pageView = dataLoadingView(convertView, parent, currentPage, viewType, nearbyPages);
                    break;

                // Type 5 requests the chapter's data on bind, and dataLoadingView requests it
                // again for this type without arming the timeout.
                case 5:
                    if (readerController != null && currentPage != null) {
                        // Trigger data request for this page
                        readerController.downloadChapter(currentPage.chapterIndex);
                    }
                    pageView = dataLoadingView(convertView, parent, currentPage, viewType, nearbyPages);
                    break;

                // Error page
                case 4:
                    // Type 4 shows the error page with the retry countdown.
                    showingLoading = false;
                    pageView = emptyErrorView(convertView, parent, currentPage);
                    break;

                // Pay page
                case 1:
                    // Pay and login pages clear currentEmptyLayout, leaving the countdown no error
                    // layout to repaint.
                    currentEmptyLayout = null;
                    showingLoading = false;
                    AdLog.log("ShiftPageViewController", "pay preview show!");
                    pageView = payView(parent, currentPage, viewType);
                    break;

                case 2:
                    currentEmptyLayout = null;
                    showingLoading = false;
                    pageView = payView(parent, currentPage, viewType);
                    break;

                // Login required
                case 3:
                    currentEmptyLayout = null;
                    // When the banner host reports that payment is required, the chapter's
                    // download is requested again before the login page is built.
                    ReaderBannerHost bannerHost = ReaderAccess.getBannerHost();
                    if (bannerHost != null && bannerHost.isPayRequired() && currentPage != null) {
                        readerController.downloadChapter(currentPage.chapterIndex);
                    }
                    showingLoading = false;
                    pageView = payView(parent, currentPage, viewType);
                    break;

                // Ad page
                case 6:
                    currentEmptyLayout = null;
                    pageView = adView(convertView, parent, currentPage);
                    break;

                // Book tail (thank you page)
                case 7:
                    currentEmptyLayout = null;
                    pageView = bookTailView(convertView, parent, currentPage);
                    break;

                // Chapter end comment
                case 8:
                    currentEmptyLayout = null;
                    pageView = chapterEndCommentView(convertView, parent, currentPage);
                    // With no comment view, an empty View is returned directly, skipping the
                    // layout params below.
                    if (pageView == null) {
                        return new View(parent.getContext());
                    }

            }

            // Configure layout params based on view type
            AbsListView.LayoutParams layoutParams;
            // The view's list params are reused when present; new ones start at the page size.
            if (pageView.getLayoutParams() instanceof AbsListView.LayoutParams) {
                layoutParams = (AbsListView.LayoutParams) pageView.getLayoutParams();
            } else {
                layoutParams = new AbsListView.LayoutParams(pageWidth, pageHeight);
            }
            layoutParams.width = pageWidth;

            switch (viewType) {
                case 0:
                    // Book content — set height from reader page settings
                    int bookPageHeight = ReaderAccess.getPageHeightInSight(currentPage, pageHeight);
                    // A non-positive in-sight height leaves the params' height as it was, which is
                    // pageHeight for new params.
                    if (bookPageHeight > 0) {
                        layoutParams.height = bookPageHeight;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    // Pay / login pages — calculate available height after system UI
                    DisplayMetrics dm = pageView.getContext().getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    ZLAndroidWidget widget = ShiftPageViewController.getReaderWidget();
                    int paddingVal = widget != null ? widget.getHeaderAndFooterHeight() : 0;
                    // Uses the long screen side minus the reader's header-and-footer height taken
                    // twice, so the result does not depend on orientation. Example: a 1080×2340
                    // screen with 60 px gives 2340 − 120 = 2220, from which the second value of
                    // getNotchSize is then subtracted when the device has a notch.
                    layoutParams.height = Math.max(screenWidth, screenHeight) - paddingVal * 2;

                    Context ctx = pageView.getContext();
                    if (ReaderAccess.hasNotch(ctx)) {
                        layoutParams.height -= ReaderAccess.getNotchSize(ctx)[1];
                    }
                    break;
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                case 6:
                    // Ad page — wraps content
                    layoutParams.height = -2;
                    break;
                case 7:
                case 8:
                    // Book tail / comment — fixed height from measured view
                    layoutParams.height = pageView.getHeight();
                    break;
                case 4:
                case 5:
                    // Error / loading — fill screen
                    layoutParams.height = pageHeight;
                    break;
                default:
                    break;
            }

            pageView.setLayoutParams(layoutParams);

            // While the list is scrolling, each bind reports the controller's current chapter back
            // to it.
            if (listener != null && listener.scrollState != 0) {
                ShiftPageViewController controller = listener;
                controller.onChapterChanged(controller.getCurrentChapter());
            }

            return pageView;
        } catch (Exception e) {
            AdLog.error("ShiftPageViewController", e.getMessage());
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.bdreader_chapter_empty_layout, null, false);
        }
    }

    /**
     * Draws a page into a new page-sized bitmap through the reader widget; BitmapCallback stores
     * the result under the page's paragraph and marks it ready. Nothing is drawn without an
     * activity, for pay pages, or for empty pages while a pay view is showing; those cases only
     * report the "listview ready" point. pageWidth and pageHeight must be positive, since
     * Bitmap.createBitmap rejects a zero size and only OutOfMemoryError is caught.
     */
    public final void renderPage(ChapterPage chapterPage) {
        ReaderConfigManager androidLibrary = (ReaderConfigManager) ZLibrary.Instance();
        if (androidLibrary != null && androidLibrary.getActivity() != null) {
            if (chapterPage.state != PageElementType.Failed_Pay
                    && (chapterPage.state != PageElementType.Empty || !ReaderAccess.isPayViewShowing())) {
                ZLAndroidWidget androidWidget = androidLibrary.getWidget();
                if (!(androidWidget instanceof ZLAndroidWidget)) {
                    return;
                }

                // Each draw bumps the shared counter. Once it passes 10, the widget cache is
                // cleared and the count restarts: starting from 0, the twelfth draw clears the
                // cache before creating its bitmap.
                if (bitmapCounter.intValue() > 10) {
                    androidWidget.clearCache();
                    bitmapCounter.set(0);
                }

                if (pageStateMap == null) {
                    pageStateMap = new ConcurrentHashMap();
                }

                if (pageStateMap == null) {
                    pageStateMap = new ConcurrentHashMap();
                }

                try {
                    long startTime = System.currentTimeMillis();
                    Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, PageBitmapConfig.BITMAP_CONFIG);
                    AdLog.log("ShiftPageViewController", "createBitmap time: --> " + (System.currentTimeMillis() - startTime));
                    if (chapterPage.paragraph.content != null) {
                        AdLog.log("ShiftPageViewController", "create bitmap, content:" + chapterPage.paragraph.content.getText(0));
                    }
                    bitmapCounter.incrementAndGet();
                    // The page is shown only after BitmapCallback has stored this bitmap and
                    // marked its paragraph ready.
                    androidWidget.drawPage(chapterPage, bitmap, new BitmapCallback(this, chapterPage, bitmap));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // reload(-1, ...) falls back to the adapter's current chapter and id, so the
                    // position passed here is not used; everything cached is dropped before the
                    // collection is suggested.
                    reload(-1, ProgressTracker.createPosition(0, 0, 0));
                    System.gc();
                }
                return;
            }
        }
        PerfReporter.reportStart("listview", "ready");
    }

    /**
     * Asks the banner host for a chapter-end comment view for this book (gid) and chapter id
     * (cid), reusing a convertView tagged with that same view. Returns null when there is no
     * controller, book or host, which getView turns into an empty View. When the host itself
     * returns null, the convertView comes back as given.
     */
    public final View chapterEndCommentView(View resultView, ViewGroup parent, ChapterPage chapterPage) {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        if (readerController != null) {
            Book book = readerController.book;
            if (book != null) {
                String bookId = book.getNovelId();
                ReaderBannerHost launcher = ReaderManager.getInstance(parent.getContext()).launcher;
                if (launcher == null) {
                    return null;
                }
                // A failure to put either field is only logged; the request goes ahead with
                // whatever was put.
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("gid", bookId);
                    requestInfo.put("cid", ChapterUtil.chapterIdOf(chapterPage.chapterIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                View commentView = (View) launcher.getView("GET_CHAPTER_END_COMMENT_VIEW_FOR_SHIFT", requestInfo);
                if (resultView != null && resultView.getTag() == commentView) {
                    return resultView;
                }
                if (commentView != null) {
                    commentView.setTag(commentView);
                    resultView = commentView;
                }
                return resultView;
            }
        }
        return null;
    }

    /**
     * Queues a chapter load on the loader thread. It does nothing outside shift mode or while
     * loading is blocked, and swallows any exception. A chapter id other than the default position
     * also requests a jump to "chapterIndex:chapterId", made at once when that key is listed and
     * otherwise saved for the next refresh.
     */
    public void loadChapter(int chapterIndex, String chapterId) {
        if (ShiftPageViewController.isShiftModeEnabled() && !ReaderAccess.isLoadBlocked()) {
            try {
                LoadTask loadTask = new LoadTask(this, chapterIndex, chapterId);
                if (chapterIndex != -1 && chapterId != null && !TextUtils.equals(chapterId, ProgressTracker.createPosition(0, 0, 0))) {
                    jumpToChapter(chapterIndex + ":" + chapterId);
                }

                // A loader whose last stamp is over 2000 ms old, whether idle or busy, is replaced
                // by a fresh thread, and the old thread's queue is dropped. lastRequestTime starts
                // at 0, so the first load restarts it. Example: with a task stamped at t, a
                // request at t + 2.5 s gets a new thread.
                if (System.currentTimeMillis() - lastRequestTime > 2000L && ShiftPageViewController.isShiftModeEnabled()) {
                    stopLoader();
                    startLoader();
                }

                if (loaderThread != null) {
                    loaderThread.addTask(loadTask);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The open book view's progress tracker, or null when there is no controller or no book view.
     */
    public static ProgressTracker getPageCache() {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        if (readerController == null) {
            return null;
        }
        BookTextView controllerState = readerController.getReaderView();
        if (controllerState == null) {
            return null;
        }
        return controllerState.progressTracker;
    }

    /**
     * Builds the ad page from the host's ad view for this chapter, tagged with the page's string
     * form so a recycled convertView already holding this page is handed back unchanged. The view
     * is cached in AdViewCache and taken off any non-list parent. Its ad container is filled
     * through the novel API delegate when the chapter allows ads. Without a host, page cache or
     * page, the convertView comes back as given, or, when there is none, an empty page that
     * requests the chapter on tap.
     */
    public final View adView(View convertView, ViewGroup parent, ChapterPage currentPage) {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        ReaderBannerHost launcher = ReaderManager.getInstance(parent.getContext()).launcher;
        if (convertView != null && convertView.getTag() != null && convertView.getTag().equals(currentPage.toString())) {
            return convertView;
        }
        View resultView = convertView;
        if (launcher != null && getPageCache() != null && currentPage != null) {
            ReaderAccess.setPageParam("setCurPageId", currentPage.toString());
            resultView = launcher.getAdView("get_ad_view", ReaderAccess.buildAdKey(currentPage.chapterIndex), currentPage.toString());
            resultView.setTag(currentPage.toString());
            AdViewCache.getInstance().putViewCache(currentPage, resultView);
            // A view has one parent at a time, so a view still held by a non-list parent is
            // detached before the list takes it; a list parent is left alone.
            ViewGroup viewParent = (ViewGroup) resultView.getParent();
            if (viewParent != null && !(viewParent instanceof AdapterView)) {
                AdLog.log("adinside", "removeView convertView = " + resultView);
                ((ViewGroup) resultView.getParent()).removeView(resultView);
            }

            // 393216 is FOCUS_BLOCK_DESCENDANTS, so the ad's children do not take focus inside the
            // list row.
            if (resultView instanceof ViewGroup) {
                ((ViewGroup) resultView).setDescendantFocusability(393216);
            }

            boolean adAllowed = true;
            // The page after this one: getView set currentPosition to this position before
            // calling.
            AdChecker.checkAdShow(currentPage, getItem(currentPosition + 1));

            View adContainer = resultView.findViewWithTag("ad_view_container");
            ReadingRecord readingRecord = ReaderAccess.getReadingRecord();
            NovelAPIDelegate adDelegate = EventBus.novelApiDelegate;
            if (adDelegate != null) {
                NovelInfo info = new NovelInfo();
                info.setNovelName(readingRecord.displayName);
                info.setChapterName(readingRecord.currentChapterName);
                info.setNovelId(readingRecord.bookId);
                info.setReaderDuration(ReaderAccess.getReaderDuration());
                // The extra params carry isShowFeed as "false" and AdConfig's isRvEnabled flag as
                // isShowRVAd.
                Map extParams = ReaderAccess.getExtParams();
                if (extParams != null) {
                    extParams.put("isShowFeed", "false");
                    extParams.put("isShowRVAd", "" + AdConfig.getInstance().isRvEnabled());
                    info.setExtInfo(extParams);
                }

                if (adContainer instanceof ViewGroup) {
                    ViewGroup adGroup = (ViewGroup) adContainer;
                    // The container is emptied before each request so that ads do not pile up on a
                    // reused view.
                    adGroup.removeAllViews();
                    AdCallback callback = AdManager2.getInstance().callback;
                    // Without an AdManager2 callback the chapter check is skipped and ads stay
                    // allowed.
                    if (callback != null) {
                        adAllowed = ReaderUtils.isChapterAllowed(StringUtils.format(currentPage.chapterIndex, ""));
                    }

                    if (adAllowed) {
                        adDelegate.onRequestInterstitialAdView(adGroup, info);
                        adDelegate.onNotifyImpression(adGroup);
                    }
                }
            }
        }

        if (resultView == null) {
            resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bdreader_chapter_empty_layout, null, false);
            if (readerController != null) {
                resultView.setOnClickListener(new EmptyClickListener(this, readerController, currentPage));
                resultView.setBackgroundColor(readerController.getBackgroundColor());
            }
        }

        AdLog.log("adinside", "return convertView = " + resultView);
        return resultView;
    }

    /**
     * Shows the error page of a chapter whose data failed. It builds or reuses the empty layout
     * with its holder, hides the loading view, paints the icon, text colour and button for day or
     * night, and starts the one-second retry countdown. The layout becomes currentEmptyLayout so
     * that the countdown and fillEmptyView write into it; the retry listener is wired only when a
     * controller and page are known.
     */
    public final View emptyErrorView(View convertView, ViewGroup parent, ChapterPage chapterPage) {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;

        PageHolder pageHolder;
        // Reuse needs a PageHolder tag; layouts from adView or payView carry another tag or none
        // and are replaced.
        if (convertView != null && convertView.getTag() instanceof PageHolder) {
            currentEmptyLayout = (RelativeLayout) convertView;
            pageHolder = (PageHolder) convertView.getTag();
        } else {
            pageHolder = new PageHolder(this);
            currentEmptyLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.bdreader_chapter_empty_layout, null, false);
            pageHolder.reloadButton = (TextView) currentEmptyLayout.findViewById(R.id.empty_btn_reload);
            pageHolder.loadingView = (LinearLayout) currentEmptyLayout.findViewById(R.id.content_loading_view);
            pageHolder.errorView = (LinearLayout) currentEmptyLayout.findViewById(R.id.content_error_view);
            View closeButton = pageHolder.loadingView.findViewById(R.id.close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CloseClickListener(this, pageHolder, parent));
            currentEmptyLayout.setTag(pageHolder);
            convertView = currentEmptyLayout;
        }

        pageHolder.loadingView.setVisibility(View.GONE);
        showingLoading = false;
        pageHolder.errorView.setVisibility(View.VISIBLE);

        // The event is reported once per showing: getView clears loadingShown on each bind, and it
        // is set just after this.
        if (!loadingShown) {
            EventBus.report("", "show", "reader_loading", "reader_loading_page", "");
        }

        loadingShown = true;

        boolean nightMode = ReaderAccess.isNightMode();
        int emptyIconResId = nightMode ? R.drawable.bdreader_no_wifi_night : R.drawable.bdreader_no_wifi_light;
        ImageView emptyIcon = (ImageView) pageHolder.errorView.findViewById(R.id.empty_icon);
        emptyIcon.setImageResource(emptyIconResId);
        emptyIconResId = nightMode ? R.color.ff999999 : R.color.ff666666;
        TextView retryBtn = (TextView) pageHolder.errorView.findViewById(R.id.empty_btn_reload);
        retryBtn.setTextColor(parent.getResources().getColor(emptyIconResId));
        emptyIconResId = nightMode ? R.drawable.bdreader_retry_button_background_night : R.drawable.bdreader_retry_button_background;
        pageHolder.errorView.findViewById(R.id.empty_btn_reload).setBackgroundResource(emptyIconResId);

        // Any earlier countdown is cancelled first. With retryCount 3, the page then shows 2, 1
        // and 0 a second apart and stops; with 0 the message fires and does nothing, and with a
        // negative count none is sent.
        handler.removeMessages(1);
        if (ReaderAccess.retryCount >= 0) {
            handler.sendEmptyMessageDelayed(1, 1000L);
        }

        // Fills the title, button text and icon for the current error text and countdown.
        fillEmptyView(currentEmptyLayout);

        if (readerController != null && chapterPage != null) {
            convertView.setBackgroundColor(readerController.getBackgroundColor());
            pageHolder.reloadButton.setOnClickListener(new RetryClickListener(this, pageHolder, parent, readerController, chapterPage));
        }

        return convertView;
    }

    /**
     * Shows a content page as a FrameLayout stacking the page bitmap, a loading view and an error
     * view, built once and reused through its LoadingHolder tag. A ready bitmap is shown at once.
     * Otherwise the loading view shows: type 5 asks for the chapter's data, while other types draw
     * missing bitmaps of this page and its neighbours and arm the 5 s timeout.
     */
    public final View dataLoadingView(View convertView, ViewGroup parent, ChapterPage chapterPage, int viewType, ChapterPage[] nearbyPages) {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        currentEmptyLayout = null;
        LoadingHolder loadingHolder;
        View resultView;

        if (convertView != null && convertView.getTag() instanceof LoadingHolder) {
            loadingHolder = (LoadingHolder) convertView.getTag();
            resultView = convertView;
        } else {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            resultView = frameLayout;
            ImageView bgImageView = new ImageView(parent.getContext());
            bgImageView.setScaleType(ImageView.ScaleType.FIT_START);
            // Children added later draw on top, so the loading and error views cover the bitmap;
            // -1 is MATCH_PARENT.
            frameLayout.addView(bgImageView, new ViewGroup.LayoutParams(-1, -1));
            LinearLayout loadingView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.bdreader_main_loading_layout, null, false);
            LinearLayout errorView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.bdreader_chapter_data_error_layout, null, false);
            errorView.setVisibility(View.GONE);
            TextView errorRetryBtn = (TextView) errorView.findViewById(R.id.error_btn_reload);

            if (readerController != null) {
                bgImageView.setBackgroundColor(readerController.getBackgroundColor());
                loadingView.setBackgroundColor(readerController.getBackgroundColor());
                errorView.setBackgroundColor(readerController.getBackgroundColor());
            }

            frameLayout.addView(loadingView, new ViewGroup.LayoutParams(-1, -1));
            frameLayout.addView(errorView, new ViewGroup.LayoutParams(-1, -1));

            loadingHolder = new LoadingHolder(this);
            loadingHolder.pageImage = bgImageView;
            loadingHolder.loadingView = loadingView;
            loadingHolder.errorView = errorView;
            loadingHolder.retryButton = errorRetryBtn;

            View closeBtn = loadingView.findViewById(R.id.close);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new CloseLoadingClickListener(this, loadingHolder, parent));
            errorRetryBtn.setOnClickListener(new RetryDataClickListener(this, loadingHolder, readerController, chapterPage, parent));
            frameLayout.setTag(loadingHolder);
        }

        // The timeout is made for the holder bound now, so it turns this page's loading view into
        // its error view. The one pending from an earlier binding is removed first, so at most
        // one is pending on the parent.
        parent.removeCallbacks(timeoutRunnable);
        timeoutRunnable = new TimeoutRunnable(this, loadingHolder, parent);
        loadingHolder.errorView.setVisibility(View.GONE);
        loadingShown = false;

        if (pendingChapters == null) {
            pendingChapters = new CopyOnWriteArrayList();
        }

        // A ready bitmap is returned without posting the timeout, so the one removed above stays
        // cancelled.
        if (chapterPage != null && bitmapCache != null && pageStateMap != null && pageStateMap.get(chapterPage.paragraph) == PageBitmapState.ready) {
            loadingHolder.pageImage.setImageBitmap(bitmapCache.get(chapterPage.paragraph));
            loadingHolder.loadingView.setVisibility(View.GONE);
            showingLoading = false;
            return resultView;
        }

        if (readerController != null) {
            loadingHolder.loadingView.setBackgroundColor(readerController.getBackgroundColor());
        }

        loadingHolder.loadingView.setVisibility(View.VISIBLE);
        showingLoading = true;

        // Type 5 waits on the data request and posts no timeout.
        if (viewType == 5 && readerController != null && chapterPage != null) {
            readerController.downloadChapter(chapterPage.chapterIndex);
        } else {
            if (pageStateMap == null) {
                pageStateMap = new ConcurrentHashMap();
            }

            for (int i = 0; i < nearbyPages.length; i++) {
                // Drawn only when the page's bitmap is not ready and its chapter is in
                // loadedChapters.
                if (nearbyPages[i] != null && pageStateMap.get(nearbyPages[i].paragraph) != PageBitmapState.ready && loadedChapters.contains(nearbyPages[i].chapterIndex)) {
                    renderPage(nearbyPages[i]);
                }
            }

            parent.postDelayed(timeoutRunnable, 5000L);
        }

        return resultView;
    }

    /**
     * Builds the pay page (types 1 and 2) or the login page (type 3) from the host's pay view for
     * the chapter's read position; each bind creates a new view, since no convertView is taken.
     * When the host, page cache, page or position is missing, or the position belongs to another
     * chapter, an empty page that requests the chapter on tap is shown instead.
     */
    public final View payView(ViewGroup parent, ChapterPage chapterPage, int viewType) {
        ReaderController readerController = (ReaderController) ReaderContext.currentController;
        ErrorHolder payHolder = new ErrorHolder(this);
        ReaderBannerHost launcher = ReaderManager.getInstance(parent.getContext()).launcher;
        ReadPosition readPosition;
        View resultView;

        if (launcher != null && getPageCache() != null && chapterPage != null
                && (readPosition = getPageCache().getReadPosition(chapterPage.chapterIndex)) != null) {
            readPosition.status = ReadStatus.STATUS_NOT_PAY;
            // The status is written onto the ReadPosition object returned by the page cache: not
            // paid, or not logged in for type 3.
            if (viewType == 3) {
                readPosition.status = ReadStatus.STATUS_NOT_LOGIN;
            }
            // The page cache can return a position of another chapter; only a matching chapter
            // gets the pay view.
            if (chapterPage.chapterIndex == readPosition.chapterIndex) {
                resultView = launcher.createPayView(parent.getContext(), readPosition);
                ViewGroup viewParent = (ViewGroup) resultView.getParent();
                if (viewParent != null && !(viewParent instanceof AdapterView)) {
                    ((ViewGroup) resultView.getParent()).removeView(resultView);
                }
            } else {
                resultView = null;
            }

            // The ErrorHolder tag keeps emptyErrorView and dataLoadingView from reusing this view,
            // since neither accepts that tag.
            if (resultView != null) {
                resultView.setTag(payHolder);
                if (resultView instanceof ViewGroup) {
                    ((ViewGroup) resultView).setDescendantFocusability(393216);
                }
            }
        } else {
            resultView = null;
        }

        if (resultView == null) {
            resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bdreader_chapter_empty_layout, null, false);
            if (readerController != null) {
                resultView.setOnClickListener(new EmptyViewClickListener(this, readerController, chapterPage));
                resultView.setBackgroundColor(readerController.getBackgroundColor());
            }
        }

        return resultView;
    }

    /**
     * Fills an error layout's title, retry button and icon. When both ReaderAccess.failedTitle and
     * failedText are set, the error title and that text are used, with %s in the text replaced by
     * the retry count clamped at 0 (a count of −1 gives "0"). Otherwise the title depends on
     * network availability and the button shows the reload label. A null layout does nothing,
     * which is how the countdown stops repainting once currentEmptyLayout is cleared.
     */
    public final void fillEmptyView(View emptyView) {

        if (emptyView == null) {
            return;
        }

        TextView retryBtn = (TextView) emptyView.findViewById(R.id.empty_btn_reload);
        TextView titleText = (TextView) emptyView.findViewById(R.id.detail_title);
        ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
        emptyIcon.setVisibility(View.VISIBLE);

        boolean nightMode = ReaderAccess.isNightMode();

        retryBtn.setBackgroundResource(nightMode ? R.drawable.bdreader_retry_button_background_night : R.drawable.bdreader_retry_button_background);

        int iconResId;
        if (!TextUtils.isEmpty(ReaderAccess.failedTitle) && !TextUtils.isEmpty(ReaderAccess.failedText)) {
            titleText.setText(ReaderAccess.getErrorTitle());
            String retryText = ReaderAccess.failedText;
            if (retryText.contains("%s")) {
                int retryCount = ReaderAccess.retryCount;
                retryText = String.format(retryText, Integer.valueOf(retryCount <= 0 ? 0 : retryCount));
            }

            retryBtn.setText(retryText);
            iconResId = nightMode ? R.drawable.bdreader_error_tip_night : R.drawable.bdreader_error_tip_day;

            // When the label equals this fixed text, the banner host is notified, and voice
            // reading tied to the current chapter is cut off below.
            if ("前往下章".equals(retryText)) {
                ReaderBannerHost host = ReaderManager.getInstance(emptyView.getContext()).launcher;
                if (host != null) {
                    host.dispatch("NOTIFY_LEGAL_READER_XIAJIA_CHAPTER_SHOW", (Object) null);
                }

                ReaderController readerController = ReaderAccess.getController();
                if (readerController != null && ReaderAccess.isVoiceEnabled()) {
                    int chapterIndex = readerController.getCurrentChapterIndex();
                    TtsState playState = TtsState.instance;
                    // Only voice reading of the same chapter is reset. The cast requires the
                    // listener to be a TtsPositionListener.
                    if (chapterIndex == playState.currentIndex) {
                        playState.currentIndex = -1;
                        ReaderPageFlow animator = readerController.ttsListener;
                        if (animator != null) {
                            if (!playState.active) {
                                // If playback is not active, a fixed spoken notice is queued with
                                // SKIP_TOKEN as its delay before the listener is dropped.
                                long delayMs = VoicePlayManager.SKIP_TOKEN;
                                ((TtsPositionListener) animator).speak(",因部分内容不符合国家相关法律法规要求，本章已下架，即将为您朗读下一章未下架内容", delayMs);
                            }
                            readerController.ttsPendingIndex = -1;
                            readerController.ttsListener = null;
                            readerController.ttsPendingIndex = -1;
                        }
                    }
                }
            }
        } else {
            // With network, the title is the data-error text from TextConfig; without it, the
            // no-network detail string.
            titleText.setText(ChapterUtil.isNetworkAvailable(emptyView.getContext())
                    ? TextConfig.section("errorMessage").get("dataError").text()
                    : emptyView.getContext().getString(R.string.bdreader_emptyview_detail_text));
            iconResId = nightMode ? R.drawable.bdreader_no_wifi_night : R.drawable.bdreader_no_wifi_light;
            retryBtn.setText(emptyView.getContext().getString(R.string.bdreader_emptyview_reload));
        }

        emptyIcon.setBackgroundResource(iconResId);
    }

    /**
     * Static accessors for the adapter's fields and methods; the nested handler, runnables and
     * callbacks below reach the adapter's state through them. Each setter returns the value it
     * stored.
     */
    public static long setLastRequestTime(PageAdapter adapter, long lastRequestTime) {
        adapter.lastRequestTime = lastRequestTime;
        return lastRequestTime;
    }

    public static RelativeLayout setCurrentEmptyLayout(PageAdapter adapter, RelativeLayout layout) {
        adapter.currentEmptyLayout = layout;
        return layout;
    }

    public static Object getLock(PageAdapter adapter) {
        return adapter.lock;
    }

    public static ConcurrentHashMap setBitmapCache(PageAdapter adapter, ConcurrentHashMap bitmapCache) {
        adapter.bitmapCache = bitmapCache;
        return bitmapCache;
    }

    public static CopyOnWriteArrayList setPageItems(PageAdapter adapter, CopyOnWriteArrayList pageItems) {
        adapter.pageItems = pageItems;
        return pageItems;
    }

    /**
     * Returns false for every page, as prepareParagraph itself does.
     */
    public static boolean preparePageParagraph(PageAdapter adapter, ChapterPage page) {
        adapter.prepareParagraph(page);
        return false;
    }

    public static boolean setLoadingShown(PageAdapter adapter, boolean loadingShown) {
        adapter.loadingShown = loadingShown;
        return loadingShown;
    }

    public static ConcurrentHashMap setPageStateMap(PageAdapter adapter, ConcurrentHashMap pageStateMap) {
        adapter.pageStateMap = pageStateMap;
        return pageStateMap;
    }

    public static CopyOnWriteArrayList getPageItems(PageAdapter adapter) {
        return adapter.pageItems;
    }

    public static void renderAdapterPage(PageAdapter adapter, ChapterPage page) {
        adapter.renderPage(page);
    }

    public static boolean setShowingLoading(PageAdapter adapter, boolean showingLoading) {
        adapter.showingLoading = showingLoading;
        return showingLoading;
    }

    public static ConcurrentHashMap getBitmapCache(PageAdapter adapter) {
        return adapter.bitmapCache;
    }

    public static ConcurrentHashMap getPageStateMap(PageAdapter adapter) {
        return adapter.pageStateMap;
    }

    public static int getPageHeight(PageAdapter adapter) {
        return adapter.pageHeight;
    }

    public static int getPageWidth(PageAdapter adapter) {
        return adapter.pageWidth;
    }

    public static boolean isShowingLoading(PageAdapter adapter) {
        return adapter.showingLoading;
    }

    public static RelativeLayout getCurrentEmptyLayout(PageAdapter adapter) {
        return adapter.currentEmptyLayout;
    }

    public static Handler getHandler(PageAdapter adapter) {
        return adapter.handler;
    }

    public static int getCurrentPosition(PageAdapter adapter) {
        return adapter.currentPosition;
    }

    public static ConcurrentHashMap getChapterPositionMap(PageAdapter adapter) {
        return adapter.chapterPositionMap;
    }

    public static int getCurrentChapterIndex(PageAdapter adapter) {
        return adapter.currentChapterIndex;
    }

    public static String getCurrentChapterId(PageAdapter adapter) {
        return adapter.currentChapterId;
    }

    public static ShiftPageViewController getListener(PageAdapter adapter) {
        return adapter.listener;
    }

    public static void runSavedJump(PageAdapter adapter) {
        adapter.jumpToSavedChapter();
    }

    /**
     * Ends the loader thread: the flag stops its loop after the current task, the queue is
     * cleared, and the interrupt wakes it if it is waiting in take(). The field is nulled so that
     * startLoader builds a new thread, and stopped is set even when no thread existed.
     */
    public void stopLoader() {
        if (loaderThread != null) {
            loaderThread.stopLoading();
            loaderThread.interrupt();
            loaderThread = null;
        }

        stopped = true;
    }

    public void setPageSize(int newWidth, int newHeight) {
        AdLog.log("ZLTextPageAdapter", "width: " + newWidth + " height: " + newHeight);
        // Non-positive and unchanged sizes are ignored; bitmaps already drawn keep their old size.
        if (newWidth > 0 && newHeight > 0 && (newWidth != pageWidth || newHeight != pageHeight)) {
            pageWidth = newWidth;
            pageHeight = newHeight;
        }
    }

    /**
     * Jumps through the listener to the listed page with exactly this key, or else saves the key
     * as the only pending target, which addPage and jumpToSavedChapter then use. The listener must
     * be set when the key is listed.
     */
    public void jumpToChapter(String positionKey) {

        Integer listIndex = chapterPositionMap.get(positionKey);
        if (listIndex != null) {
            int position = chapterPositionMap.get(positionKey).intValue();
            listener.showPageAt(position);
            AdLog.log("ShiftPageViewController", "setJumpChapterIndex jump to " + positionKey + "position in list" + position);
            return;
        }
        jumpTargets.clear();
        jumpTargets.put(positionKey, true);
    }

    /**
     * Adds a data-failed page for the chapter once; later calls for the same chapter do nothing
     * until addPage's sweep takes the chapter out of the queue.
     */
    public final void markDataFailed(ChapterPage failedPage, int chapterIndex) {
        if (!dataFailedQueue.contains(failedPage.chapterIndex)) {
            failedPage.state = PageElementType.Failed_Data;
            addPage(failedPage, false, chapterIndex);
            // The chapter is queued only after addPage, so addPage does not treat it as failed and
            // sweep its other visible pages out.
            dataFailedQueue.add(failedPage.chapterIndex);
        }
    }

    /**
     * Hands the view and page to ViewPostRunnable on the UI thread; nothing happens without the
     * reader activity.
     */
    public void postPageView(ChapterPage page, View view) {

        Activity activity = ReaderAccess.getFbReader();
        if (activity != null) {
            activity.runOnUiThread(new ViewPostRunnable(this, view, page));
        }
    }

    /**
     * Publishes visiblePages: a clone becomes the list's next pageItems on the UI thread, so later
     * edits to visiblePages stay out of the list until the next refresh. loadedChapters is rebuilt
     * from the clone first, with one entry per page whose paragraph is not empty. Without the
     * reader activity, only loadedChapters changes.
     */
    public final void refreshVisiblePages(boolean adapterChanged) {

        CopyOnWriteArrayList newPages = (CopyOnWriteArrayList) visiblePages.clone();

        if (loadedChapters == null) {
            loadedChapters = new CopyOnWriteArrayList();
        }

        loadedChapters.clear();

        for (ChapterPage newPage : (CopyOnWriteArrayList<ChapterPage>) newPages) {
            if (!newPage.paragraph.isEmpty()) {
                loadedChapters.add(newPage.chapterIndex);
            }
        }

        Activity activity = ReaderAccess.getFbReader();

        if (activity != null) {
            activity.runOnUiThread(new ListRefreshRunnable(this, newPages, adapterChanged));
        }
    }

    /**
     * Under lock, draws the given pages and then drops every cached bitmap and state whose
     * paragraph, compared by reference, belongs to none of them. Bitmaps stored by callbacks that
     * arrive after the walk are kept. A ConcurrentHashMap allows keys to be removed while its key
     * set is being walked.
     */
    public void recyclePages(ChapterPage[] nearbyPages) {

        synchronized (lock) {

            for (ChapterPage nearbyPage : nearbyPages) {
                if (nearbyPage != null) {
                    renderPage(nearbyPage);
                }
            }

            AdLog.log("ShiftPageViewController", "synchronized start -- recycle()");

            if (pageStateMap != null && bitmapCache != null) {

                for (Paragraph paragraphToRemove : pageStateMap.keySet()) {

                    boolean safeToRemove = true;

                    for (ChapterPage nearbyPage : nearbyPages) {
                        if (nearbyPage != null && nearbyPage.paragraph == paragraphToRemove) {
                            safeToRemove = false;
                            break;
                        }
                    }

                    if (safeToRemove) {
                        pageStateMap.remove(paragraphToRemove);
                        bitmapCache.remove(paragraphToRemove);
                    }
                }

                // Runs only when both maps exist, after the prune.
                System.gc();
            }

            AdLog.log("ShiftPageViewController", "synchronized end -- recycle()");

        }
    }

    /**
     * Decides whether a chapter with ready text may be laid out into the list, judged against the
     * listener's current chapter, or currentChapterIndex when there is no listener. The chapter
     * itself and the next one always pass; the previous one passes only when it equals
     * ShiftPageViewController.lastBackPage; nothing else passes. Example with current chapter 5: 5
     * and 6 pass, 4 passes only when lastBackPage is 4, and 3 and 7 fail and are logged.
     */
    public boolean isChapterInRange(int chapterIndex) {
        int referenceChapter = currentChapterIndex;
        if (listener != null) {
            referenceChapter = listener.getCurrentChapter();
        }
        int lastBackPage = ShiftPageViewController.lastBackPage;
        if (chapterIndex == referenceChapter || chapterIndex == referenceChapter + 1) {
            return true;
        } else if ((chapterIndex >= referenceChapter - 1 && (chapterIndex != referenceChapter - 1 || chapterIndex == lastBackPage))
                && chapterIndex <= referenceChapter + 1
                && (lastBackPage == -1 || chapterIndex == lastBackPage)) {
            return true;
        } else {
            AdLog.log("pagescroll", "add fail, abort former chapter data:" + chapterIndex + "currentChapterIndex :" + referenceChapter);
            return false;
        }
    }

    /**
     * Records the page's last line with the usage tracker, releases the page's paragraph and calls
     * ReaderAccess.getDirectory. Returns false for every input, null included; the page's
     * paragraph must be non-null.
     */
    public final boolean prepareParagraph(ChapterPage page) {
        if (page == null) {
            return false;
        }
        // Store last line position for navigation recovery
        ArrayList<PageInfo.Line> lines = page.lines;
        if (lines != null && lines.size() > 0) {
            ReaderUsageTracker.getInstance().setLineInfo(lines.get(lines.size() - 1));
        }
        page.paragraph.release();
        ReaderAccess.getDirectory();
        return false;
    }

    /**
     * Returns true when first has a lower chapter index, false when it has a higher one. In the
     * same chapter it returns true when first's paragraph has the lower index, so both
     * paragraphs must be non-null in that case.
     */
    public boolean comparePages(ChapterPage first, ChapterPage second) {

        // Equal chapter and paragraph index give false in both directions, which addPage relies on
        // to reject a repeated page.
        int chapterIndexA = first.chapterIndex;

        Paragraph paragraphA = first.paragraph;

        int chapterIndexB = second.chapterIndex;

        Paragraph paragraphB = second.paragraph;

        if (chapterIndexA < chapterIndexB) {
            return true;
        } else {
            return chapterIndexA > chapterIndexB ? false : paragraphA.getIndex() < paragraphB.getIndex();
        }
    }

    /**
     * The chapter's place when its login or pay page stands in front of it (load state
     * FAILED_LOGIN_ERROR, FAILED_PAY_ERROR or FAILED_PAY_PREVIEW); null for a chapter that can be
     * read.
     */
    public static ReadPosition getPayPosition(ProgressTracker pageCache, int chapterIndex) {
        // The test follows the declaration order of CacheStatus: any status declared at or after
        // FAILED_LOGIN_ERROR yields the chapter's read position.
        return pageCache.getCacheStatus(chapterIndex).ordinal() >= CacheStatus.FAILED_LOGIN_ERROR.ordinal()
                ? pageCache.getReadPosition(chapterIndex) : null;
    }

    /**
     * The chapter waiting on a placeholder, or -1 when none is pending or release has nulled the
     * list.
     */
    public int firstPendingChapter() {
        return pendingChapters != null && pendingChapters.size() != 0
                ? pendingChapters.get(0).intValue()
                : -1;
    }

    /**
     * Positions outside the list give null and draw nothing.
     */
    public void renderItemAt(int position) {
        ChapterPage page = this.getItem(position);
        if (page != null) {
            this.renderPage(page);
        }
    }

    /**
     * Also true when pageItems is null.
     */
    public boolean isPageListEmpty() {
        synchronized (lock) {
            return pageItems == null || getCount() == 0;
        }
    }

    /**
     * Rebinds the rows on the UI thread so that pages whose bitmap has become ready are shown.
     */
    public void refreshView() {
        Activity activity = ReaderAccess.getFbReader();
        if (activity != null) {
            activity.runOnUiThread(new FinishRunnable(this));
        }
    }

    /**
     * Drops the adapter's state. The bitmap and state maps and the pending, loaded and failed
     * collections are cleared and set to null; visiblePages, pageItems and chapterPositionMap are
     * only cleared, under lock, and the list is told of the empty data. Late BitmapCallbacks then
     * find null maps and drop their bitmaps, while requestChapter and addPage recreate the
     * collections they need.
     */
    public void release() {
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

        if (pageStateMap != null) {
            pageStateMap.clear();
            pageStateMap = null;
        }

        if (pendingChapters != null) {
            pendingChapters.clear();
            pendingChapters = null;
        }

        if (loadedChapters != null) {
            loadedChapters.clear();
            loadedChapters = null;
        }

        synchronized (lock) {
            if (visiblePages != null) {
                visiblePages.clear();
            }

            if (pageItems != null) {
                pageItems.clear();
                this.notifyDataSetChanged();
            }

            if (chapterPositionMap != null) {
                chapterPositionMap.clear();
            }
        }

        if (payFailedQueue != null) {
            payFailedQueue.clear();
            payFailedQueue = null;
        }

        if (dataFailedQueue != null) {
            dataFailedQueue.clear();
            dataFailedQueue = null;
        }

        if (handler != null) {
            handler.removeMessages(0);
        }

        if (currentEmptyLayout != null) {
            currentEmptyLayout = null;
        }

        // stopped being set means stopLoader has already run.
        if (!stopped) {
            stopLoader();
        }
    }

    @Override
    public int getCount() {
        // Takes the same lock as the page-list swap, so the count matches the list that getItem
        // reads.
        synchronized (lock) {
            return pageItems != null ? pageItems.size() : 0;
        }
    }

    @Override
    public ChapterPage getItem(int position) {
        // A null list or an out-of-range position gives null rather than throwing.
        synchronized (lock) {
            if (pageItems == null) {
                return null;
            } else if (position < 0 || position >= getCount()) {
                return null;
            } else {
                return pageItems.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Picks one of nine view types. The page's own state gives 6 (ad), 7 (book tail) and 8
     * (chapter-end comment). Otherwise the ordinal of the chapter's cache status maps 2 to 5; 3, 4
     * and 5 to 4; 6 to 3; 7 to 1; 8 to 2; and every other ordinal to 0. Without a page or page
     * cache, the status stays CacheStatus.EMPTY and is mapped the same way.
     */
    @Override
    public int getItemViewType(int position) {

        ChapterPage listItem = this.getItem(position);
        ProgressTracker pageCache = getPageCache();
        CacheStatus cacheStatus = CacheStatus.EMPTY;
        if (listItem != null && pageCache != null) {
            cacheStatus = pageCache.getCacheStatus(listItem.chapterIndex);
        }
        if (listItem != null && listItem.state == PageElementType.AD) {
            return 6;
        }
        if (listItem != null && listItem.state == PageElementType.BOOK_TAIL_THANKS) {
            return 7;
        }
        if (listItem != null && listItem.state == PageElementType.CHAPTER_END_COMMENT) {
            return 8;
        }
        switch (cacheStatus.ordinal()) {
            case 2:
                return 5;
            case 3:
            case 4:
            case 5:
                return 4;
            case 6:
                return 3;
            case 7:
                return 1;
            case 8:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns (0 to 8), because the list keeps
        // recycled views per type by that index.
        return 9;
    }

    /**
     * Starts a loader thread when none is referenced, in shift mode only; outside shift mode no
     * thread is started and stopped is not cleared.
     */
    public void startLoader() {
        if (!ShiftPageViewController.isShiftModeEnabled()) {
            return;
        }

        if (loaderThread == null) {
            loaderThread = new LoadThread(this);
            loaderThread.start();
        }

        stopped = false;
    }

    /**
     * True while the loader thread works on a chapter.
     */
    public volatile boolean isLoadingChapter;
    /**
     * True from reload until the reloaded list has pages again.
     */
    public volatile boolean isReloading;

    /**
     * The pages of a chapter whose text is loaded, laid out at the list's page size; null while
     * its text is not there.
     */
    public final java.util.List<ChapterPage> layoutChapter(int chapterIndex) {
        // Null when the application's current view is not a book text view, and when the chapter
        // has no pages yet.
        reader.core.engine.base.app.ActionRegistry application = ZLAndroidWidget.getApplication();
        if (application == null || !(application.currentView instanceof BookTextView)) {
            return null;
        }
        BookTextView bookController = (BookTextView) application.currentView;
        java.util.List<PageInfo> pages = bookController.getChapterPages(chapterIndex, pageWidth, pageHeight);
        if (pages == null) {
            return null;
        }
        java.util.List<ChapterPage> result = new ArrayList<ChapterPage>();
        for (int i = 0; i < pages.size(); i++) {
            PageInfo pageInfo = pages.get(i);
            ChapterPage page = new ChapterPage();
            page.chapterIndex = chapterIndex;
            // chapterOffset is the page's start as built by ProgressTracker.buildOffset;
            // paragraphIndex is the start paragraph and forms the page's "chapter:paragraph" key
            // in chapterPositionMap.
            page.chapterOffset = ProgressTracker.buildOffset(pageInfo.start.paragraph, pageInfo.start.element, pageInfo.start.offset);
            page.paragraphIndex = pageInfo.start.paragraph;
            page.lines = new ArrayList<PageInfo.Line>(pageInfo.lines);
            java.util.List<String> texts = new ArrayList<String>();
            for (PageInfo.Line line : pageInfo.lines) {
                texts.add(bookController.getLineText(chapterIndex, line));
                page.textLength += line.to - line.from;
            }
            // The Paragraph index is the page's ordinal within the chapter, which comparePages
            // sorts by, and the last page is marked as the end; for earlier chapters, addPage's
            // refresh waits for that end page.
            page.paragraph = new Paragraph(chapterIndex, i, i == pages.size() - 1, new Paragraph.Text(texts));
            page.pageHeight = pageHeight;
            page.state = PageElementType.Ready;
            result.add(page);
        }
        return result;
    }

    /**
     * The ad page of the list, put where the page mode turns to its in-page ad: each page added to
     * the list counts as a forward turn with AdManager2, and the page whose turn reaches its limit
     * is followed by an ad page (while ads may show), from which the count starts again.
     */
    public final void addAdPage(ChapterPage page) {
        // A page that is not in visiblePages counts no turn.
        int position = visiblePages.indexOf(page);
        if (position < 0) {
            return;
        }
        AdManager2 ads = AdManager2.getInstance();
        // The turn is counted before the checks, so every listed page advances the count whether
        // or not an ad follows it.
        ads.updateCount(true);
        if (ads.getCount() < ads.getLimit() || !AdManager2.isAvailable() || !ads.isAdEnabled()) {
            return;
        }
        ChapterPage adPage = new ChapterPage();
        adPage.chapterIndex = page.chapterIndex;
        adPage.chapterOffset = page.chapterOffset;
        adPage.paragraphIndex = page.paragraphIndex;
        // The ad page has the same chapter and page index as the page before it, so comparePages
        // finds them equal and addPage would drop it; it is inserted directly after that page
        // instead. Its chapterIndex:paragraphIndex key repeats too, and chapterPositionMap keeps
        // the content page's position.
        adPage.paragraph = new Paragraph(page.chapterIndex, page.paragraph.getIndex(), false, null);
        adPage.pageHeight = pageHeight;
        adPage.state = PageElementType.AD;
        visiblePages.add(position + 1, adPage);
        ads.onAdShown(0);
        refreshVisiblePages(false);
    }

    /**
     * Message 1 counts the error page's retry countdown down by one each second and shows it.
     */
    public static class PageHandler extends Handler {
        public final PageAdapter adapter;

        public PageHandler(PageAdapter adapter) {
            // Bound to the main looper, so countdown ticks run on the UI thread and may touch the
            // error layout.
            super(android.os.Looper.getMainLooper());
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // At 0 no further message is sent, which ends the countdown.
            if (msg.what == 1 && ReaderAccess.retryCount > 0) {
                ReaderAccess.retryCount--;
                adapter.fillEmptyView(getCurrentEmptyLayout(adapter));
                if (ReaderAccess.retryCount > 0) {
                    sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }
    }

    /**
     * Told when a page has been drawn into its bitmap: the bitmap is kept under the page's
     * paragraph, marked ready, and the list shown again.
     */
    public static class BitmapCallback implements Runnable {
        public final PageAdapter adapter;
        public final ChapterPage page;
        public final Bitmap bitmap;

        public BitmapCallback(PageAdapter adapter, ChapterPage page, Bitmap bitmap) {
            this.adapter = adapter;
            this.page = page;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            ConcurrentHashMap<Paragraph, Bitmap> bitmaps = getBitmapCache(adapter);
            ConcurrentHashMap<Paragraph, PageBitmapState> states = getPageStateMap(adapter);
            // After release both maps are null and the bitmap is dropped here.
            if (bitmaps == null || states == null) {
                return;
            }
            bitmaps.put(page.paragraph, bitmap);
            states.put(page.paragraph, PageBitmapState.ready);
            // Rebinding the list lets getView find the ready bitmap.
            adapter.refreshView();
        }
    }

    /**
     * The loader thread: runs the load tasks one after the other, in the order they came.
     */
    public static class LoadThread extends Thread {
        public final PageAdapter adapter;
        /**
         * Unbounded FIFO queue; take() blocks the thread until a task arrives.
         */
        public final java.util.concurrent.LinkedBlockingQueue<LoadTask> tasks = new java.util.concurrent.LinkedBlockingQueue<LoadTask>();
        public volatile boolean running = true;

        public LoadThread(PageAdapter adapter) {
            super("ShiftPageLoader");
            this.adapter = adapter;
            // A daemon thread does not keep the process alive.
            setDaemon(true);
        }

        public void addTask(LoadTask task) {
            tasks.offer(task);
        }

        public void clearTasks() {
            tasks.clear();
        }

        public void stopLoading() {
            running = false;
            tasks.clear();
        }

        @Override
        public void run() {
            // running is checked between tasks only, so a task in progress finishes first; an
            // interrupt while waiting in take() ends the thread.
            while (running) {
                try {
                    LoadTask task = tasks.take();
                    // Stamped before and after each task, so loadChapter measures from whichever
                    // stamp came last.
                    setLastRequestTime(adapter, System.currentTimeMillis());
                    task.run();
                    setLastRequestTime(adapter, System.currentTimeMillis());
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Loads a chapter into the list: when its text is there its pages are added, otherwise
     * requestChapter adds its placeholder, pay or failed page and asks for its data.
     */
    public static class LoadTask implements Runnable {
        public final PageAdapter adapter;
        public final int chapterIndex;
        public final String chapterId;

        public LoadTask(PageAdapter adapter, int chapterIndex, String chapterId) {
            this.adapter = adapter;
            this.chapterIndex = chapterIndex;
            this.chapterId = chapterId;
        }

        @Override
        public void run() {
            adapter.isLoadingChapter = true;
            try {
                PerfReporter.startChapterLoad(chapterIndex);
                ProgressTracker pageCache = getPageCache();
                // Layout is tried only for a chapter that is not yet loaded, whose cache status is
                // READY and which isChapterInRange accepts. Anything else goes to requestChapter,
                // which returns at once for a loaded chapter.
                boolean loaded = adapter.loadedChapters != null && adapter.loadedChapters.contains(chapterIndex);
                java.util.List<ChapterPage> pages = null;
                if (!loaded && pageCache != null && pageCache.getCacheStatus(chapterIndex) == CacheStatus.READY
                        && adapter.isChapterInRange(chapterIndex)) {
                    pages = adapter.layoutChapter(chapterIndex);
                }
                if (pages == null) {
                    adapter.requestChapter(chapterIndex, chapterId);
                    return;
                }
                // Each page is added in order, and an ad page may then follow it.
                for (ChapterPage page : pages) {
                    adapter.addPage(page, false, chapterIndex);
                    adapter.addAdPage(page);
                }
                PerfReporter.endChapterLoad(chapterIndex);
            } finally {
                // Cleared in finally so the flag drops even when the task throws.
                adapter.isLoadingChapter = false;
            }
        }
    }

    /**
     * After 5 s of loading, the loading view gives way to the error view with its retry button.
     */
    public static class TimeoutRunnable implements Runnable {
        public final PageAdapter adapter;
        public final LoadingHolder holder;
        public final ViewGroup parent;

        public TimeoutRunnable(PageAdapter adapter, LoadingHolder holder, ViewGroup parent) {
            this.adapter = adapter;
            this.holder = holder;
            this.parent = parent;
        }

        @Override
        public void run() {
            // Does nothing once the page has left the loading state, for example after its bitmap
            // was shown.
            if (isShowingLoading(adapter)) {
                reportLoadingPage(adapter);
                setLoadingShown(adapter, true);
                setShowingLoading(adapter, false);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hands a content page's view to the banner host, which places the page's in-page ad on it.
     */
    public static class ViewPostRunnable implements Runnable {
        public final PageAdapter adapter;
        public final View view;
        public final ChapterPage page;

        public ViewPostRunnable(PageAdapter adapter, View view, ChapterPage page) {
            this.adapter = adapter;
            this.view = view;
            this.page = page;
        }

        @Override
        public void run() {
            ReaderBannerHost host = ReaderAccess.getBannerHost();
            if (host != null && page != null) {
                // The page's string form is the same key adView tags its views with.
                host.bindView(page.toString(), view);
            }
        }
    }

    /**
     * On the UI thread: the list takes the new pages, each page's "chapter:paragraph" key is
     * mapped to its position, and a waiting jump is made.
     */
    public static class ListRefreshRunnable implements Runnable {
        public final PageAdapter adapter;
        public final CopyOnWriteArrayList<ChapterPage> pages;
        public final boolean adapterChanged;

        public ListRefreshRunnable(PageAdapter adapter, CopyOnWriteArrayList<ChapterPage> pages, boolean adapterChanged) {
            this.adapter = adapter;
            this.pages = pages;
            this.adapterChanged = adapterChanged;
        }

        @Override
        public void run() {
            // Swapping pageItems and rebuilding positions under lock keeps getCount, getItem and
            // the map consistent with each other.
            synchronized (getLock(adapter)) {
                setPageItems(adapter, pages);
                ConcurrentHashMap positions = getChapterPositionMap(adapter);
                if (positions != null) {
                    positions.clear();
                    for (int i = 0; i < pages.size(); i++) {
                        ChapterPage page = pages.get(i);
                        String key = page.chapterIndex + ":" + page.paragraphIndex;
                        // The first occurrence wins, so an ad page carrying the same key as the
                        // content page before it does not take its position. Example: pages 3:0,
                        // ad 3:0 and 3:12 give 3:0 → 0 and 3:12 → 2.
                        if (!positions.containsKey(key)) {
                            positions.put(key, i);
                        }
                    }
                }
            }
            // An empty snapshot, such as the one reload posts, leaves isReloading set.
            if (!pages.isEmpty()) {
                adapter.isReloading = false;
            }
            adapter.notifyDataSetChanged();
            // The jump runs after the list has its new data and the map has been rebuilt, so a
            // saved target can be found in this same refresh.
            runSavedJump(adapter);
        }
    }

    public static class FinishRunnable implements Runnable {
        public final PageAdapter adapter;

        public FinishRunnable(PageAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The close button of a loading view leaves the reader.
     */
    public static class CloseClickListener implements View.OnClickListener {
        public final PageAdapter adapter;
        public final PageHolder holder;
        public final ViewGroup parent;

        public CloseClickListener(PageAdapter adapter, PageHolder holder, ViewGroup parent) {
            this.adapter = adapter;
            this.holder = holder;
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            closeReader();
        }

        static void closeReader() {
            Activity activity = ReaderAccess.getFbReader();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The close button of a content page's loading view leaves the reader too.
     */
    public static class CloseLoadingClickListener implements View.OnClickListener {
        public final PageAdapter adapter;
        public final LoadingHolder holder;
        public final ViewGroup parent;

        public CloseLoadingClickListener(PageAdapter adapter, LoadingHolder holder, ViewGroup parent) {
            this.adapter = adapter;
            this.holder = holder;
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            CloseClickListener.closeReader();
        }
    }

    /**
     * The retry button of a failed chapter page: the page shows loading again and the chapter is
     * asked for anew.
     */
    public static class RetryClickListener implements View.OnClickListener {
        public final PageAdapter adapter;
        public final PageHolder holder;
        public final ViewGroup parent;
        public final ReaderController readerController;
        public final ChapterPage page;

        public RetryClickListener(PageAdapter adapter, PageHolder holder, ViewGroup parent,
                ReaderController readerController, ChapterPage page) {
            this.adapter = adapter;
            this.holder = holder;
            this.parent = parent;
            this.readerController = readerController;
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            holder.errorView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            setShowingLoading(adapter, true);
            // A data-failed page keeps its chapter queued, so addPage can still remove that page
            // when content arrives; any other page takes the chapter out of the queue.
            if (adapter.dataFailedQueue != null && page.state != PageElementType.Failed_Data) {
                adapter.dataFailedQueue.remove(page.chapterIndex);
            }
            // readerController is non-null here, since emptyErrorView attaches this listener only
            // when it has one.
            readerController.downloadChapter(page.chapterIndex);
        }
    }

    /**
     * The retry button of a content page whose text did not come: it shows loading again and loads
     * the chapter into the list anew, which asks for its data when its text is still not there.
     */
    public static class RetryDataClickListener implements View.OnClickListener {
        public final PageAdapter adapter;
        public final LoadingHolder holder;
        public final ReaderController readerController;
        public final ChapterPage page;
        public final ViewGroup parent;

        public RetryDataClickListener(PageAdapter adapter, LoadingHolder holder, ReaderController readerController,
                ChapterPage page, ViewGroup parent) {
            this.adapter = adapter;
            this.holder = holder;
            this.readerController = readerController;
            this.page = page;
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            holder.errorView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            setShowingLoading(adapter, true);
            if (readerController != null && page != null) {
                // page.chapterOffset goes in as the chapter id, so loadChapter also requests a
                // jump to it when it is not the default position.
                adapter.loadChapter(page.chapterIndex, page.chapterOffset);
            }
        }
    }

    /**
     * A tap on the empty page shown in place of an ad page asks for its chapter again.
     */
    public static class EmptyClickListener implements View.OnClickListener {
        public final PageAdapter adapter;
        public final ReaderController readerController;
        public final ChapterPage page;

        public EmptyClickListener(PageAdapter adapter, ReaderController readerController, ChapterPage page) {
            this.adapter = adapter;
            this.readerController = readerController;
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // readerController is non-null here, since adView and payView attach these listeners
            // only when they have one.
            if (page != null) {
                readerController.downloadChapter(page.chapterIndex);
            }
        }
    }

    /**
     * A tap on the empty page shown in place of a pay page asks for its chapter again, as for an
     * ad page.
     */
    public static class EmptyViewClickListener extends EmptyClickListener {

        /**
         * Behaves exactly like EmptyClickListener; only the type differs.
         */
        public EmptyViewClickListener(PageAdapter adapter, ReaderController readerController, ChapterPage page) {
            super(adapter, readerController, page);
        }
    }

    /**
     * The views of a failed chapter page (bdreader_chapter_empty_layout).
     */
    public static class PageHolder {
        public final PageAdapter adapter;
        public TextView reloadButton;
        public LinearLayout loadingView;
        public LinearLayout errorView;

        public PageHolder(PageAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * The views of a content page: its bitmap, its loading view and its error view.
     */
    public static class LoadingHolder {
        public final PageAdapter adapter;
        public ImageView pageImage;
        public LinearLayout loadingView;
        public LinearLayout errorView;
        public TextView retryButton;

        public LoadingHolder(PageAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Tags a pay page's view.
     */
    public static class ErrorHolder {
        public final PageAdapter adapter;

        public ErrorHolder(PageAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
