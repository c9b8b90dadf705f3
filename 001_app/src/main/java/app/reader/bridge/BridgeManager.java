package app.reader.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.velnonor.fbreader.book.Book;
import org.velnonor.zlibrary.core.library.ZLibrary;
import org.json.JSONObject;

import app.library.AndroidLibrary;
import app.novel.book.model.ReadingRecord;
import app.novel.context.ReaderContext;
import app.novel.support.VoiceSettings;
import app.reader.adlayer.AdManager2;
import app.reader.adlayer.PageAdManager;
import app.reader.autoscroll.ShiftPageViewController;
import app.reader.control.ReaderController;
import app.reader.control.TtsEngineHolder;
import app.reader.failedpage.PagePosition;
import app.reader.menu.ReaderFacade;
import app.reader.model.PageCache;
import app.tts.message.MessageBuilder;
import app.tts.model.request.TtsRequestBuilder;
import app.tts.model2.ModelBase;

/**
 * Lazily created singleton bridging the reader with the voice player.
 */
public class BridgeManager {

    public static BridgeManager instance;
    public Map<String, ModelBase> pluginHandlers;
    public String activityClassName;
    public Context context;
    public TtsRequestBuilder helper;
    public ReadingRecord bookInfo;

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

    /**
     * Both are created eagerly, so pluginHandlers is non-null unless reassigned.
     */
    public BridgeManager() {
        this.pluginHandlers = new HashMap();
        this.helper = new TtsRequestBuilder();
    }

    /**
     * Any exception from the player query reads as disabled.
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
     * returns null. ZLibrary.Instance() must be an AndroidLibrary or the cast throws.
     */
    public Context getAppContext() {
        AndroidLibrary fBAndroidApplication;
        if (this.context == null && (fBAndroidApplication = (AndroidLibrary) ZLibrary.Instance()) != null && fBAndroidApplication.getContext() != null) {
            this.context = fBAndroidApplication.getContext();
        }
        return this.context;
    }

    public void clearHandlers(int currentIndex) {
        if (this.pluginHandlers != null) {
            for (String str : this.pluginHandlers.keySet()) {
                if (this.pluginHandlers.get(str) != null) {
                    throw null;
                }
            }
        }
    }

    /**
     * A non-numeric query yields an empty JSONObject.
     */
    public Object handleIndexRequest(String query) {
        JSONObject result = new JSONObject();
        try {
            Integer.parseInt(query);
            clearHandlers(TtsController.getInstance().currentIndex);
            throw null;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * The voice level is shifted down by 3, e.g. level 5 gives 2.
     */
    public Object getIndex() {
        return VoiceSettings.getVoiceLevel() - 3;
    }

    /**
     * quality is "1" or "0" from the high-quality setting, replaced by "2" when enhanced quality
     * is on. choose is sent as a string. JSON errors are printed and the partly filled object is
     * still returned.
     */
    public Object getQualityInfo() {
        boolean highQuality = VoiceSettings.isHighQuality();
        int choose = VoiceSettings.getChoice();
        JSONObject result = new JSONObject();
        try {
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

    public Object getHandler(String str) {
        Map<String, ModelBase> handlers = getInstance().pluginHandlers;
        if (handlers != null) {
            ModelBase handler = handlers.get(str);
        }
        return false;
    }

    /**
     * Returns null when no reader app or no book is open.
     */
    public ReadingRecord getCurrentBookInfo() {
        ReaderController fBReaderApp = ReaderFacade.getFBReaderApp();
        ReadingRecord createBookInfo = fBReaderApp != null && fBReaderApp.book != null ? fBReaderApp.book.createBookInfo() : null;
        if (createBookInfo != null) {
            int chapter = ReaderFacade.getCurrentChapter();
            if (ReaderFacade.getChapterInfo(chapter) != null) {
                createBookInfo.chapterIndex = chapter;
                throw null;
            }
            // The offset is stored as the formatted position string.
            createBookInfo.chapterOffset = getCurrentPosition();
        }
        return createBookInfo;
    }

    /**
     * Falls back to formatPosition(0, 0, 0) when there is no reader app, model list or page
     * position.
     */
    public String getCurrentPosition() {
        int chapter = ReaderFacade.getCurrentChapter();
        PageCache modelList = ReaderFacade.getModelList();
        ReaderController fBReaderApp = ReaderFacade.getFBReaderApp();
        if (fBReaderApp == null) {
            return PageCache.formatPosition(0, 0, 0);
        }
        PagePosition position = fBReaderApp.getPagePosition();
        if (modelList != null && position != null) {
            return modelList.positionOf(chapter, position);
        }
        return PageCache.formatPosition(0, 0, 0);
    }

    /**
     * Outside shift mode, both ad managers receive action 3 and are reset or refreshed before the
     * layout moves. In shift mode ads are left alone. The layout update is skipped without a
     * reader app.
     */
    public void navigateTo(int targetChapter, String markText) {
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
            readerApp.updateLayoutAt(targetChapter, markText);
        }
    }

    /**
     * Null when no reader context exists. The cast assumes it is a ReaderController.
     */
    public Book getCurrentBook() {
        ReaderController fBReaderApp = (ReaderController) ReaderContext.instance;
        if (fBReaderApp == null) {
            return null;
        }
        return fBReaderApp.book;
    }
}
