/*
 * Singleton that keeps the voice-reading position between the reader and TTS. saveState copies the
 * chapter index and text position from TtsController and clears the label; scheduleSave then
 * writes them onto BridgeManager's reading record on the background executor through
 * BookInfoUpdateTask; restoreState moves the reader to TtsController's current position. Calling
 * scheduleSave before any saveState writes chapter index 0, the int default.
 */
package app.reader.bridge;

import android.text.TextUtils;

import app.reader.failedpage.Paragraph;
import sdk.novel.reader.api.facade.ReaderFacade;
import app.tts.message.MessageBuilder;
import util.BackgroundExecutor;

public class ReaderSession {

    public static ReaderSession instance;
    public String savedLabel;
    public int savedPageIndex;
    public String savedLocation;

    public static ReaderSession getInstance() {
        if (instance == null) {
            synchronized (ReaderSession.class) {
                if (instance == null) {
                    instance = new ReaderSession();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns false. The paragraph goes to NavigationManager only when the voice feature is
     * on, the facade is ready, a book is open and the recorded activity class name equals the
     * literal shown.
     */
    public boolean forwardEvent(Paragraph cursor, int keepMode) {
        if (!BridgeManager.getInstance().isFeatureEnabled() || !ReaderFacade.isReady()) {
            return false;
        }
        BridgeManager manager = BridgeManager.getInstance();
        if (manager.getCurrentBook() != null) {
            if ("org.geometerplus.android.fbreader.FBReader".equals(manager.activityClassName)) {
                NavigationManager.getInstance().handleParagraph(cursor, keepMode);
            }
        }
        return false;
    }


    public boolean isEnabled() {
        return BridgeManager.getInstance().isFeatureEnabled();
    }

    public boolean isFlagSet() {
        String status = MessageBuilder.getInstance().isVoicePlaying();
        // Boolean.parseBoolean does not throw; only "true" in any letter case gives true, and any
        // other or empty status gives false.
        if (!TextUtils.isEmpty(status)) {
            try {
                return Boolean.parseBoolean(status);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void restoreState() {
        BridgeManager.getInstance().navigateTo(TtsController.getInstance().currentIndex, TtsController.getInstance().getCurrentText());
    }

    /**
     * Runs on the background executor.
     */
    public void scheduleSave() {
        BackgroundExecutor.execute(new BookInfoUpdateTask(this));
    }

    public void saveState() {
        this.savedLocation = TtsController.getInstance().getCurrentText();
        this.savedPageIndex = TtsController.getInstance().currentIndex;
        TtsController.getInstance().preload();
        // Clearing the label makes BookInfoUpdateTask leave the record's chapterId unchanged.
        this.savedLabel = null;
    }

    public void clearPending() {
        MessageBuilder.getInstance().startToOpenPlayer();
    }

    public void close() {
        TtsController.getInstance().updateText();
    }

}
