/*
 * Gives host code one shared entry point to the reader engine, the per-book bookmark cache and the
 * intents that open books in the reader package. Most methods forward to a ReaderController and
 * return a fixed fallback (-1, 0, false, an empty string or null) when there is none. The methods
 * up to getOption read the static ReaderController.instance, while most methods from
 * getEngineString on read the controller field, so the two sources can differ at a given moment.
 * getInstance has to run before anything that uses appContext, such as setAutoSwitchEnabled and
 * openLiteReader. The open methods update the launched and resumed flags only when a launcher is
 * set to receive the intent.
 */
package app.novel.book.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.searchbox.reader.ReaderService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.velnonor.fbreader.Paths;
import org.json.JSONObject;

import app.novel.book.common.utils.AppContext;
import app.novel.book.io.parser.StreamParser;
import reader.ui.control.ReaderController;
import app.novel.book.model.engine.ReaderOptions;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import app.novel.book.model.config.AutoSwitchInterval;
import sdk.novel.reader.api.option.PageAnimation;
import app.novel.book.plugin.api.PluginApi;
import app.novel.book.plugin.api.PluginListener;
import reader.sdk.bookmark.proto.BookmarkMessage;
import reader.sdk.core.stat.event.BookEventSink;
import reader.sdk.core.stat.event.ReadEventListener;
import reader.sdk.core.stat.event.StatEventHandler;
import sdk.novel.reader.api.BookInfoCallback;

/**
 * Aggregates reader runtime, settings, and cross-app launch capabilities behind one facade.
 */
public enum ReaderManager {

    // --- Singleton shell ---
    sInstance;

    // --- Cross-app resolution keys ---
    public static Context appContext;
    public static int bookmarkIndex = -1;
    public static boolean visible = true;
    /**
     * Resolved once, when the enum class initializes, and used as the package of the component in
     * every open method.
     */
    public static final String readerPackageName = AppContext.getHostPackageName(true);

    // Host bridge
    public ReaderBannerHost launcher;
    public ReaderHostCallback hostCallback;

    // Statistics sinks
    public BookEventSink eventSink;
    /**
     * reportEvent sends to this listener and reportAnalytics sends to eventSink; if either is
     * null, its report method does nothing.
     */
    public ReadEventListener eventListener;

    // Engine wiring
    public ReaderConfigManager panel;
    /**
     * Most engine calls from getEngineString onward go through this field instead of
     * ReaderController.instance, and they fall back to their default result while it is null.
     */
    public ReaderController controller;
    public PluginApi pluginApi;
    public ReaderOptions options;
    public PluginListener pluginListener;

    // Reader session state
    public boolean enabled = true;
    public int scrollMode = 0;
    public int colorModeValue = 0;
    public boolean paused = false;
    public boolean opened = false;
    /**
     * Each open method that reaches the launcher sets launched to true and resumed to false.
     */
    public boolean launched = false;
    public boolean resumed = false;
    /**
     * Set when the reader may release the global download and progress state as it closes.
     */
    public boolean releaseOnDestroy = false;
    /**
     * 0 applies the saved orientation when the reader starts, 1 forces landscape, 2 portrait.
     */
    public int orientationMode = 0;
    /**
     * Whether the vertical scroll (shift) page layer is shown, and whether scroll reading is
     * offered at all.
     */
    public static boolean scrollEnabled = false;
    public static boolean scrollSupported = true;
    /**
     * The chapter the scroll list is to show next (set when the reader is asked to jump to a
     * chapter), or -1.
     */
    public static int pendingChapterIndex = -1;

    /**
     * Runs once, for the single sInstance constant, and sets no state.
     */
    ReaderManager() {
    }

    /**
     * Returns the singleton and caches the application context on the first call.
     */
    public static ReaderManager getInstance(Context context) {

        // Only the first call stores a context, and it stores the application context, so contexts
        // passed on later calls are ignored; a null context on that first call throws
        // NullPointerException.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        return sInstance;
    }

    /**
     * Hands the book and callback to the live controller's onPageLoaded; with no controller,
     * nothing calls the callback here.
     */
    public void loadBook(ReadingRecord book, BookInfoCallback callback) {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.onPageLoaded(book, callback);
        }
    }

    /**
     * -1 means there is no live controller, not a chapter position; getChapterCount and
     * getProgress use the same convention.
     */
    public int getCurrentChapterIndex() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getCurrentChapterIndex();
        }
        return -1;
    }

    public int getChapterCount() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getChapterCount();
        }
        return -1;
    }

    /**
     * Any Throwable from the controller is printed and becomes an empty string, the same value
     * returned when there is no controller.
     */
    public String getBookTitle() {

        String title = "";

        try {

            ReaderController current = ReaderController.instance;
            return current != null ? current.getBookTitle() : title;

        } catch (Throwable e) {

            e.printStackTrace();

            return "";
        }
    }

    /**
     * Returns the controller's URL value, or an empty string when there is no controller.
     */
    public String getEngineStatus() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getUrlValue();
        }
        return "";
    }

    /**
     * Null here means there is no live controller.
     */
    public JSONObject getBookInfoJson() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getBookInfoJson();
        }
        return null;
    }

    /**
     * Falls back to 0 when there is no controller.
     */
    public int getScreenOrientation() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getScreenOrientation();
        }
        return 0;
    }

    public String getCurrentBookId() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getCurrentBookId();
        }
        return null;
    }

    public int getProgress() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.getProgress();
        }
        return -1;
    }

    public void pauseStatistics() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.pauseStatistics();
        }
    }

    public void resumeStatistics() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.resumeStatistics();
        }
    }

    /**
     * Asks the controller whether a book is open; false without a controller.
     */
    public boolean isBookLoaded() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.isBookOpened();
        }
        return false;
    }

    /**
     * Reports the controller's reader-active state.
     */
    public boolean isMenuVisible() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.isReaderActive();
        }
        return false;
    }

    public boolean isAutoPaging() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.isAutoPaging();
        }
        return false;
    }

    /**
     * Stops automatic reading on the live controller, whereas connect reloads the current page.
     */
    public void disconnect() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.stopAutoRead();
        }
    }

    public void connect() {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.reloadPage();
        }
    }

    /**
     * Reads the cached bookmark file of one book; returns null when the file is missing or unreadable.
     */
    public Bookmark loadBookmark(ReadingRecord book) {

        // Declared outside the try so the finally block can close it; it stays null when the file
        // cannot be opened.
        FileInputStream stream = null;
        BookmarkMessage message;

        try {

            stream = new FileInputStream(bookmarkFile(book));
            // Parses the whole stream as one BookmarkMessage through its parser.
            message = (BookmarkMessage) ((StreamParser) BookmarkMessage.PARSER).parse(stream);

        } catch (FileNotFoundException e) {
            // A missing file gives null, and so does an IOException during reading or parsing.
            message = null;
        } catch (IOException e) {
            message = null;
        } finally {
            // Errors while closing are ignored, so a message that parsed is still returned.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        if (message == null) {
            return null;
        }

        // Converting the parsed message into a Bookmark is left to the Bookmark constructor.
        return new Bookmark(message);
    }

    /**
     * Writes the bookmarks of one book to the cache file that loadBookmark reads.
     */
    public void saveBookmark(ReadingRecord book, BookmarkMessage message) {
        // Uses the same path rule as loadBookmark, so a saved message is found again for the same
        // bookId and sourceType.
        File file = bookmarkFile(book);
        // Creates the cache directory first because FileOutputStream does not create missing
        // parent folders.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when writeTo fails; IOExceptions are
        // swallowed, so the caller gets no sign of a failed save.
        try (FileOutputStream out = new FileOutputStream(file)) {
            message.writeTo(out);
        } catch (IOException e) {
        }
    }

    private static File bookmarkFile(ReadingRecord book) {
        // The cache file uses the swapped type: 0 becomes 1, 1 and 2 become 0.
        int type = book.sourceType;
        // Values other than 0, 1 and 2 pass through unchanged, so a sourceType of 3 stays 3.
        if (type != 0) {
            if (type == 1 || type == 2) {
                type = 0;
            }
        } else {
            type = 1;
        }

        // For bookId 42 and sourceType 0, the path is the cache directory followed by
        // 42_1.bookmark.
        String path = new StringBuilder().append(Paths.cacheDirectory()).append(File.separator)
                .append(book.bookId).append("_").append(type).append(".bookmark").toString();
        return new File(path);
    }

    public void jumpToPage(int page) {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.jumpToPage(page);
        }
    }

    public void jumpToChapter(int chapter) {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.jumpToChapter(chapter);
        }
    }

    /**
     * Passes key and extra to the controller's plugin-method call and returns the result as-is, or
     * null without a controller.
     */
    public Object getValue(String key, String extra) {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.invokePluginMethod(key, extra);
        }
        return null;
    }

    /**
     * Forwards one named call to the reflection dispatcher when it exists.
     */
    public Object dispatchMethod(String method, Object... args) {

        // ReaderMethodDispatcher.instance is set only when a dispatcher is constructed, so until
        // then this returns null; any Throwable from the call is printed and also yields null.
        try {

            ReaderMethodDispatcher dispatcher = ReaderMethodDispatcher.instance;

            if (dispatcher != null) {
                return dispatcher.dispatchMethod(method, args);
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Applies one engine-level float option.
     */
    public void setOptionFloat(int key, float value) {
        // Both arguments go to setBrightness on the live controller.
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.setBrightness(key, value);
        }
    }

    /**
     * The key goes to the controller's setLineSpacing.
     */
    public void setOption(int key) {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            current.setLineSpacing(key);
        }
    }

    /**
     * Looks up a chapter index from key and value through findChapterIndexByCid; gives -1 without
     * a controller.
     */
    public int getOption(int key, String value) {
        ReaderController current = ReaderController.instance;
        if (current != null) {
            return current.findChapterIndexByCid(key, value);
        }
        return -1;
    }

    /**
     * Launches the lite reader for one book.
     */
    public void openLiteReader(ReadingRecord book, boolean background) {

        // A null book launches nothing and leaves the flags unchanged.
        if (book == null) {
            return;
        }

        Intent intent = new Intent();

        intent.setComponent(new ComponentName(readerPackageName,
                "com.baidu.searchbox.reader.litereader.view.LiteReaderActivity"));

        intent.setAction("com.baidu.searchbox.reader.action.VIEW");
        intent.putExtra("book_info", book);

        // Copying the launcher into a local makes the null check and the launch use the same
        // object.
        ReaderBannerHost host = launcher;

        if (host != null) {

            // The flags change only when the intent actually reaches a launcher, so with no
            // launcher the earlier state stays.
            launched = true;
            resumed = false;

            // Launches with the cached application context rather than a caller context, so
            // getInstance must already have run.
            host.launch(appContext, intent, background);
        }
    }

    /**
     * Launches the full FBReader activity with caller-supplied intent extras.
     */
    public void openFBReader(Context context, Intent intent, boolean background) {

        // A null intent launches nothing.
        if (intent == null) {
            return;
        }

        String cls = "org.velnonor.android.fbreader.FBReader";

        // Changes the caller's own intent object, replacing any component it held but keeping its
        // action and extras.
        intent.setComponent(new ComponentName(readerPackageName, cls));

        ReaderBannerHost host = launcher;

        if (host != null) {

            launched = true;
            resumed = false;

            host.launch(context, intent, background);
        }
    }

    /**
     * Launches the full FBReader activity for one book.
     */
    public void openReaderWithBook(Context context, ReadingRecord book, boolean background) {

        if (book == null) {
            return;
        }

        // Builds the same view action and book_info extra as openLiteReader, but targets the full
        // reader activity and launches with the caller's context.
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(readerPackageName, "org.velnonor.android.fbreader.FBReader"));

        intent.setAction("com.baidu.searchbox.reader.action.VIEW");
        intent.putExtra("book_info", book);

        ReaderBannerHost host = launcher;

        if (host != null) {

            launched = true;
            resumed = false;

            host.launch(context, intent, background);
        }
    }

    public String getEngineString(String key) {

        try {

            // Reads the controller field; a Throwable from the lookup is printed and gives null.
            ReaderController current = controller;

            if (current != null) {
                return current.getResourceString(key);
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }

        return null;
    }

    public void startReader() {

        try {

            ReaderController current = controller;

            if (current != null) {
                // Starts automatic scrolling on the controller; errors are printed and otherwise
                // ignored.
                current.startAutoScroll();
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    public void notifyEngine(int key, int value) {

        try {

            ReaderController current = controller;

            if (current != null) {
                // Passes key and value to the controller's showPayPreview.
                current.showPayPreview(key, value);
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    public void reportEvent(long eventCode, int logId, Object... args) {

        StatEventHandler handler = eventListener;

        // Does nothing when no listener is set.
        if (handler != null) {
            handler.onEvent(eventCode, logId, args);
        }
    }

    public void attachView(View child, String port) {

        try {

            ReaderController current = controller;

            if (current != null) {
                // Passes the view and port to the controller's applyViewFont.
                current.applyViewFont(child, port);
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Accepts its arguments and has no effect.
     */
    @Deprecated
    public void legacySetOption(String key, int value) {

    }

    public void setEngineFlag(boolean enabled) {

        try {

            ReaderController current = controller;

            if (current == null) {
                return;
            }

            // The flag goes to setFullScreenEnabled on the controller.
            current.setFullScreenEnabled(enabled);

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Feeds one MotionEvent into the engine and returns whether the engine consumed it.
     */
    public boolean handleTouch(MotionEvent event) {

        // Any Throwable is logged and treated as not consumed, so the caller sees false.
        try {

            ReaderController current = controller;

            if (current != null) {
                return current.onTouchEvent(event);
            }

        } catch (Throwable e) {

            Log.e("ReaderManager", String.valueOf(e.getMessage()));

            e.printStackTrace();
        }

        return false;
    }

    public void reportAnalytics(long eventCode, int logId, Object... args) {

        // Sends to eventSink; does nothing when it is null.
        StatEventHandler handler = eventSink;

        if (handler != null) {
            handler.onEvent(eventCode, logId, args);
        }
    }

    public void detachView(View child, String port) {

        try {

            ReaderController current = controller;

            if (current != null) {
                // Passes the view and port to the controller's applyViewStyle.
                current.applyViewStyle(child, port);
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    public void setEngineString(String key, String value) {

        try {

            ReaderController current = controller;

            if (current != null) {
                // Key and value go to the controller's sendStatistic; errors are logged and
                // printed.
                current.sendStatistic(key, value);
            }

        } catch (Throwable e) {

            Log.e("ReaderManager", String.valueOf(e.getMessage()));

            e.printStackTrace();
        }
    }

    /**
     * Enables or disables the service-owned auto-switch loop.
     */
    public final void setAutoSwitchEnabled(boolean enabled) {

        // Relies on appContext having been set by getInstance; the enable flag travels as the
        // "enable" extra of a start-service intent.
        Intent intent = new Intent(appContext, ReaderService.class);
        intent.setAction("com.baidu.searchbox.reader.action.ENABLE_AUTO_SWITCH");
        intent.putExtra("enable", enabled);
        appContext.startService(intent);
    }

    /**
     * Maps one animation type value to the matching PageScrollMode value.
     */
    public void setPageTurnAnimation(int index) {

        ReaderController current = controller;

        // Without a controller, the index is ignored.
        if (current == null) return;

        PageAnimation mode;

        switch (index) {
            case 0:
                mode = PageAnimation.none;
                break;
            case 1:
                mode = PageAnimation.shift;
                break;
            case 2:
                mode = PageAnimation.curl;
                break;
            case 3:
                mode = PageAnimation.scroll;
                break;
            // Indexes outside 0 to 3 change nothing; for example, 4 returns here before
            // setPageAnimation is called.
            default:
                return;
        }

        current.setPageAnimation(mode);
    }

    public void setAutoSwitchInterval(int interval) {

        // Zero and negative intervals are ignored; values of 1 and above go to the controller.
        if (interval < 1) {
            return;
        }

        ReaderController current = controller;

        if (current != null) {
            current.setAutoSwitchInterval(interval);
        }
    }

    /**
     * Stores the color mode; anything other than 1 or 2 becomes 0.
     */
    public void setColorModeValue(int position) {

        colorModeValue = position != 1 && position != 2 ? 0 : position;
    }

    /**
     * Returns the currently active page animation as a card index.
     */
    public int getAnimationType() {

        ReaderController current = controller;

        if (current != null) {

            // Maps by enum position: ordinal 0 gives 0, 1 gives 2, 3 gives 1 and 4 gives 3;
            // ordinal 2 or any other value falls through to 2, the same result as having no
            // controller.
            int ordinal = current.getPageAnimation().ordinal();

            if (ordinal == 0) {
                return 0;
            }
            if (ordinal == 1) {
                return 2;
            }
            if (ordinal == 3) {
                return 1;
            }
            if (ordinal == 4) {
                return 3;
            }
        }

        return 2;
    }

    /**
     * Stores the scroll mode; anything other than 1 or 2 becomes 0.
     */
    public void setScrollMode(int position) {

        scrollMode = position != 1 && position != 2 ? 0 : position;
    }

    /**
     * Returns the controller's prefetch number, or 6 when there is no controller.
     */
    public int getFontSize() {

        ReaderController current = controller;

        if (current != null) {
            return current.getPrefetchNumber();
        }

        return 6;
    }

    /**
     * Returns the controller's rest time, or -1 without a controller.
     */
    public long getTimestamp() {

        ReaderController current = controller;

        if (current != null) {
            return current.getRestTime();
        }

        return -1L;
    }

    public int getInterval() {

        ReaderController current = controller;

        if (current != null) {
            // Reads the value of the controller's screen-protect option; without a controller, the
            // value of AutoSwitchInterval.Minute2 is returned.
            return current.screenProtectOption.getValue().value;
        }

        return AutoSwitchInterval.Minute2.value;
    }

    /**
     * A Throwable from the controller is printed and reported as not ready.
     */
    public boolean isReady() {

        boolean ready = false;

        try {

            ReaderController current = controller;
            return current != null ? current.isReady() : ready;

        } catch (Throwable e) {

            e.printStackTrace();

            return false;
        }
    }

    public boolean isSwitching() {

        ReaderController current = controller;

        if (current != null) {
            // Reports the current value of the controller's auto-switch-mode option.
            return current.autoSwitchModeOption.getValue();
        }

        return false;
    }

    /**
     * Checks both volume keys (key codes 24 and 25).
     */
    public boolean hasVolumeKeys() {

        ReaderController current = controller;
        // Short-circuits, so key 25 is checked only after key 24 reports enabled, each with false
        // as the second argument.
        return current != null && current.isKeyEnabled(24, false) && controller.isKeyEnabled(25, false);
    }

    /**
     * Whether a tap anywhere on the page turns it (the "all_screen" tap zone).
     */
    public boolean isFullscreenTouchTurn() {

        ReaderController current = controller;

        // False whenever there is no controller.
        return current != null && current.isAllScreenMode();
    }

    public boolean isNightMode() {

        ReaderController current = controller;

        if (current != null) {
            // Reports the controller's night-theme state.
            return current.isNightTheme();
        }

        return false;
    }

    public boolean isLocked() {

        try {

            ReaderController current = controller;

            if (current != null) {
                // A Throwable from the controller is printed and reported as not locked.
                return current.isLocked();
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }

        return false;
    }

}
