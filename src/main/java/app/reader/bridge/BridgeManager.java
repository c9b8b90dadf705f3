/*
 * Process-wide singleton that links the reader engine and the text-to-speech layer. It reads the
 * current book, chapter and page position through ReaderFacade to build ReadingRecord objects and
 * position strings, moves the reader with navigateTo, and answers voice queries with JSONObject
 * results. The pluginHandlers map holds voice data per chapter and is trimmed to the playing
 * chapter by clearHandlers. bookInfo is the record that BookInfoUpdateTask updates and hands to
 * TtsController.
 */
package app.reader.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.json.JSONObject;

import app.novel.book.model.ReadingRecord;
import app.novel.book.model.core.ReaderContext;
import app.reader.adlayer.AdManager2;
import app.reader.adlayer.PageAdManager;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.control.TtsEngineHolder;
import sdk.novel.reader.api.facade.ReaderFacade;
import app.tts.message.MessageBuilder;
import app.tts.model.VoiceBookController;
import app.tts.model.request.TtsRequestBuilder;
import app.tts.model2.ModelBase;
import host.app.reader.api.voice.VoiceSettings;
import reader.core.engine.android.ui.library.ReaderConfigManager;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.TextPosition;
import reader.ui.control.ReaderController;

public class BridgeManager {

    public static BridgeManager instance;
    /**
     * Keys are chapter indexes in decimal string form, such as "12", as clearHandlers compares
     * them.
     */
    public Map<String, ModelBase> pluginHandlers;
    public String activityClassName;
    public Context context;
    public TtsRequestBuilder helper;
    public ReadingRecord bookInfo;

    /**
     * Lazily created; the second null check inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static BridgeManager getInstance() {
        if (instance == null) {
            synchronized (BridgeManager.class) {
                if (instance == null) {
                    instance = new BridgeManager();
                }
            }
        }
        return instance;
    }

    public BridgeManager() {
        this.pluginHandlers = new HashMap();
        this.helper = new TtsRequestBuilder();
    }

    /**
     * Any exception from MessageBuilder is reported as false, so a failing query reads as
     * disabled.
     */
    public boolean isFeatureEnabled() {
        try {
            return Boolean.valueOf(MessageBuilder.getInstance().typeIsPlaying()).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The context is cached after the first non-null lookup. Until the library has a context this
     * returns null. ZLibrary.Instance() must be a ReaderConfigManager or the cast throws.
     */
    public Context getAppContext() {
        ReaderConfigManager fBAndroidApplication;
        if (this.context == null && (fBAndroidApplication = (ReaderConfigManager) ZLibrary.Instance()) != null && fBAndroidApplication.context != null) {
            this.context = fBAndroidApplication.context;
        }
        return this.context;
    }

    /**
     * Drops the voice data kept for chapters other than currentIndex.
     */
    public void clearHandlers(int currentIndex) {
        if (this.pluginHandlers != null) {
            // Removal goes through the iterator, since removing through the map during the key
            // loop would throw ConcurrentModificationException. Keys whose value is null are kept.
            for (java.util.Iterator<String> keys = this.pluginHandlers.keySet().iterator(); keys.hasNext(); ) {
                String str = keys.next();
                if (this.pluginHandlers.get(str) != null && !str.equals(String.valueOf(currentIndex))) {
                    keys.remove();
                }
            }
        }
    }

    /**
     * The letters of chapter query and the player's place in the current chapter. A non-numeric
     * query yields an empty JSONObject.
     */
    public Object handleIndexRequest(String query) {
        JSONObject result = new JSONObject();
        try {
            int index = Integer.parseInt(query);
            // Handlers for every chapter but the one TtsController is playing are dropped first,
            // so each request also trims the map. For query "5" and a 120-character text the
            // result is {"index":5,"letter_count":120,"offset":...}; with no controller or no text
            // letter_count is 0. If a put fails, the partly filled object is returned.
            clearHandlers(TtsController.getInstance().currentIndex);
            VoiceBookController controller = TtsController.getInstance().controller;
            String text = controller != null ? controller.getTextAt(index) : null;
            result.put("index", index);
            result.put("letter_count", text != null ? text.length() : 0);
            result.put("offset", TtsController.getInstance().getCurrentText());
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    public Object getIndex() {
        // Shifts the stored voice level down by 3, so a level of 5 reports 2 and a level below 3
        // reports a negative number.
        return VoiceSettings.getVoiceLevel() - 3;
    }

    public Object getQualityInfo() {
        boolean highQuality = VoiceSettings.isHighQuality();
        int choose = VoiceSettings.getChoice();
        JSONObject result = new JSONObject();
        try {
            // quality is "1" or "0" from the high-quality flag, then replaced with "2" when the
            // engine reports enhanced quality; high quality off plus enhanced gives "2". A failing
            // put is only logged and the object built so far is returned.
            result.put("quality", highQuality ? "1" : "0");
            result.put("choose", String.valueOf(choose));
            if (TtsEngineHolder.getInstance().isEnhancedQuality()) {
                result.put("quality", "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Whether voice data is kept under the key.
     */
    public Object getHandler(String str) {
        // Reads the singleton's map rather than this instance's; returns a Boolean that is false
        // both for a missing key and for a null map.
        Map<String, ModelBase> handlers = getInstance().pluginHandlers;
        if (handlers != null) {
            ModelBase handler = handlers.get(str);
            return handler != null;
        }
        return false;
    }

    public ReadingRecord getCurrentBookInfo() {
        ReaderController fBReaderApp = ReaderFacade.getFBReaderApp();
        ReadingRecord createBookInfo = fBReaderApp != null && fBReaderApp.book != null ? fBReaderApp.book.createBookInfo() : null;
        // Returns null when there is no reader app or book. Chapter index is filled only when the
        // facade has info for the current chapter, id and name only when the model list also has
        // an entry; the offset is set whenever a record was built.
        if (createBookInfo != null) {
            int chapter = ReaderFacade.getCurrentChapter();
            if (ReaderFacade.getChapterInfo(chapter) != null) {
                createBookInfo.chapterIndex = chapter;
                ProgressTracker modelList = ReaderFacade.getModelList();
                ChapterEntry entry = modelList != null ? modelList.getChapter(chapter) : null;
                if (entry != null) {
                    createBookInfo.chapterId = entry.chapterId;
                    createBookInfo.currentChapterName = entry.title;
                }
            }
            createBookInfo.chapterOffset = getCurrentPosition();
        }
        return createBookInfo;
    }

    /**
     * Falls back to createPosition(0, 0, 0) when there is no reader app, model list or page
     * position.
     */
    public String getCurrentPosition() {
        int chapter = ReaderFacade.getCurrentChapter();
        ProgressTracker modelList = ReaderFacade.getModelList();
        ReaderController fBReaderApp = ReaderFacade.getFBReaderApp();
        if (fBReaderApp == null) {
            return ProgressTracker.createPosition(0, 0, 0);
        }
        TextPosition position = fBReaderApp.getPageStart();
        if (modelList != null && position != null) {
            return modelList.positionOf(chapter, position);
        }
        return ProgressTracker.createPosition(0, 0, 0);
    }

    public void navigateTo(int targetChapter, String markText) {
        // When shift mode is off, both ad managers receive action 3 and are reset or refreshed
        // before the position changes; in shift mode the ads are left alone. The jump is skipped
        // when there is no reader app.
        if (!ShiftPageViewController.isShiftModeEnabled()) {
            AdManager2 adManager = AdManager2.getInstance();
            adManager.dispatchAction(3);
            adManager.reset(false);
            PageAdManager pageAdManager = PageAdManager.getInstance();
            pageAdManager.dispatchAction(3);
            pageAdManager.refresh();
        }
        ReaderController readerApp = ReaderFacade.getFBReaderApp();
        if (readerApp != null) {
            readerApp.setCurrentPosition(targetChapter, markText);
        }
    }

    public Book getCurrentBook() {
        // Reads the controller straight from ReaderContext instead of ReaderFacade and casts it,
        // so a controller of another type throws ClassCastException.
        ReaderController fBReaderApp = (ReaderController) ReaderContext.currentController;
        if (fBReaderApp == null) {
            return null;
        }
        return fBReaderApp.book;
    }
}
