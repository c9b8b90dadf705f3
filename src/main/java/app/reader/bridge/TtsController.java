/*
 * Bridges the reader to a voice-book controller that loads chapters and serves their text by
 * index, and sends playback state out as messages. setBook must run first: it stores the book in
 * BridgeManager, builds a fresh controller, initialises TtsManager and loads the starting chapter.
 * Later calls read currentIndex and the navigation position that setBook resets. The text getters
 * and the reward check clear BridgeManager's handlers for currentIndex before answering. Speech
 * and settings requests are built by BridgeManager's TtsRequestBuilder and sent as JSON through
 * MessageBuilder; only seekTo blocks, polling the finished and success fields after handing this
 * instance to its load callback.
 */
package app.reader.bridge;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.tts.controller.impl.VoiceBookControllerImpl;

import app.novel.book.model.ReadingRecord;
import app.reader.control.TtsEngineHolder;
import app.reader.control.TtsState;
import app.tts.message.MessageBuilder;
import app.tts.model.VoiceBookController;
import app.tts.model.listener.TtsRewardManager;
import app.tts.model.request.TtsRequestBuilder;
import app.tts.model2.ChapterData;
import app.tts.model2.ModelBase;
import reader.core.engine.text.model.ProgressTracker;

public class TtsController {

    /**
     * Replaced on every setBook call with a non-null book and null until then, which getPageText
     * and seekTo check before use.
     */
    public VoiceBookController controller;
    public static TtsController instance;
    //current chapter index
    public int currentIndex = 3;

    /**
     * Enables next and previous by asking the controller for text at the neighbouring indexes: for
     * nextIndex 4 it asks for 5 and 3, and a null or empty result disables that direction. The
     * reward state is then sent as its decimal string.
     */
    public static void updateButtons(TtsController instance, int nextIndex) {
        String text = instance.controller.getTextAt(nextIndex + 1);
        if (TextUtils.isEmpty(text)) {
            MessageBuilder.getInstance().nextEnabledMessage(false);
        } else {
            MessageBuilder.getInstance().nextEnabledMessage(true);
        }
        text = instance.controller.getTextAt(nextIndex - 1);
        if (TextUtils.isEmpty(text)) {
            MessageBuilder.getInstance().previousEnabledMessage(false);
        } else {
            MessageBuilder.getInstance().previousEnabledMessage(true);
        }
        int result = TtsRewardManager.getInstance().getRewardState();
        MessageBuilder.getInstance().updateToneText(String.valueOf(result));
    }

    /**
     * The player's place in the chapter as an offset string: the paragraph navigation stands at.
     */
    public String getCurrentText() {
        int position = NavigationManager.getInstance().position;
        // The offset carries only the paragraph position with the other two parts zero, so
        // position 7 gives buildOffset(7, 0, 0).
        String text = ProgressTracker.buildOffset(position, 0, 0);
        return text;
    }

    /**
     * Sends the current voice settings with the request index replaced by the navigation position;
     * without a TtsRequestBuilder nothing is sent.
     */
    public void updateText() {
        ChapterData request = null;
        String json = null;
        TtsRequestBuilder helper = BridgeManager.getInstance().helper;
        if (helper != null) {
            request = helper.buildRequest();
            request.index = NavigationManager.getInstance().position;
            json = request.toJson();
        }
        if (!TextUtils.isEmpty(json)) {
            MessageBuilder.getInstance()
                    .voiceSettingsChange(json);
        }
    }

    public final boolean isPageAvailable() {
        if (TtsState.instance.isPageSelected(currentIndex)) {
            return true;
        }
        return false;
    }

    public void setBook(ReadingRecord book) {
        // The book is stored and the handlers cleared even when book is null; a null book then
        // returns early and keeps the previous controller.
        BridgeManager.getInstance().bookInfo = book;
        Map<String, ModelBase> map = BridgeManager.getInstance().pluginHandlers;
        if (map != null) {
            map.clear();
        }
        if (book == null) {
            return;
        }
        // A new controller is made on every call with a non-null book; a Book is built only when
        // bookId is non-empty, otherwise the controller is given null.
        controller = new VoiceBookControllerImpl(BridgeManager.getInstance().getAppContext());
        final Book fbBook;
        if (!TextUtils.isEmpty(book.bookId)) {
            fbBook = new Book(
                    book.bookId,
                    book.displayName,
                    book.chapterId,
                    ProgressTracker.readTypeOf(book.sourceType),
                    book.rawJson);
            fbBook.setChapterIndex(book.chapterIndex);
            fbBook.setChapterOffset(book.chapterOffset);
            fbBook.setOldReadPosition(book.oldReadPositionType, book.oldReadPosition);
            fbBook.setGotoLast(book.gotoLast);
            fbBook.setFree(book.free);
        } else {
            fbBook = null;
        }

        controller.stop();
        controller.setBook(fbBook);

        TtsManager.getInstance().init(BridgeManager.getInstance().getAppContext());
        int chapterIndex = book.chapterIndex;
        // The start offset defaults to the zero offset and is replaced by the stored chapter
        // offset when one exists.
        String offset = ProgressTracker.buildOffset(0, 0, 0);
        if (!TextUtils.isEmpty(book.chapterOffset)) {
            offset = book.chapterOffset;
        }
        if (controller == null) {
            return;
        }
        // A negative chapter index such as -1 is loaded as chapter 0.
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        // The old index goes to the result handler, and the navigation position is reset to 0
        // before the load, so getCurrentText and updateText start from the chapter's beginning.
        int preIndex = currentIndex;
        currentIndex = chapterIndex;
        NavigationManager.getInstance().position = 0;
        controller.load(chapterIndex, offset, new ChapterResultHandler(this, preIndex));
    }

    /**
     * The text is wrapped in a one-element list for synthesize; a toast message carrying the JSON
     * goes out only when a builder exists and returns non-empty output.
     */
    public void speakText(String text, String id) {
        BridgeManager env = BridgeManager.getInstance();
        String json = null;
        TtsRequestBuilder helper = env.helper;
        if (helper != null) {
            List<String> values = new ArrayList<String>();
            values.add(text);
            json = helper.synthesize(values, id);
        }
        if (!TextUtils.isEmpty(json)) {
            MessageBuilder.getInstance().typeStartVoiceToast(json);
        }
    }

    /**
     * Creates the shared instance lazily under the class lock, checking again inside so that two
     * racing callers still create only one.
     */
    public static TtsController getInstance() {
        if (instance == null) {
            synchronized (TtsController.class) {
                if (instance == null) {
                    instance = new TtsController();
                }
            }
        }
        return instance;
    }

    public boolean finished = false;
    public boolean success = false;

    /**
     * Both paging methods move the navigation and always return false, whatever the move did.
     */
    public boolean previousPage() {
        NavigationManager.getInstance().previous();
        return false;
    }

    public boolean nextPage() {
        NavigationManager.getInstance().next();
        return false;

    }

    /**
     * Takes the chapter as a numeric string, always loaded from the zero offset: "12" loads
     * chapter 12, while null, empty or "abc" loads chapter 0.
     */
    public boolean seekTo(String time) {
        int index = 0;
        try {
            if (!TextUtils.isEmpty(time)) {
                index = Integer.parseInt(time);
            }
        } catch (Exception e) {
        }
        if (controller == null) {
            return false;
        }
        // Both flags are reset before the load so that an earlier load's result is not returned.
        finished = false;
        success = false;
        long current = System.currentTimeMillis();
        controller.load(index, ProgressTracker.buildOffset(0, 0, 0), new FlagResetHandler(this));
        // wait up to two seconds for the load callback
        while (System.currentTimeMillis() - current < 2 * 1000) {
            if (finished) {
                break;
            }
            // Polls every 200 ms, about ten checks; on timeout the method returns success as it
            // stands.
            SystemClock.sleep(200);
        }
        return success;
    }

    /**
     * Clears the handlers for currentIndex before reading the flag, so every caller, TtsManager's
     * voice lookups included, triggers that clearing.
     */
    public boolean isRewardEnabled() {
        BridgeManager.getInstance().clearHandlers(currentIndex);
        return TtsEngineHolder.getInstance().getConfig().rewardEnabled;
    }

    /**
     * Only clears the handlers; always returns null.
     */
    public String preload() {
        BridgeManager.getInstance().clearHandlers(currentIndex);
        return null;
    }

    /**
     * Returns the controller's text for currentIndex after clearing its handlers, or null before
     * any book has set a controller.
     */
    public String getPageText() {
        BridgeManager.getInstance().clearHandlers(currentIndex);

        if (controller != null) {
            return controller.getTextAt(currentIndex);
        } else {
            return null;
        }
    }
}
