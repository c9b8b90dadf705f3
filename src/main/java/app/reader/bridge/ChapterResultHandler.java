/*
 * Handles a chapter load result for TtsController. Status 1 or 2 opens the charge menu; otherwise
 * a fixed off-shelf notice is spoken if a page is available, and if not currentIndex is set back
 * to index, the reader position restored and a load failure reported. updateButtons always runs
 * last.
 */
package app.reader.bridge;

import app.tts.message.GuideConstants;
import app.tts.message.MessageBuilder;
import app.tts.model.StatusCallback;

public class ChapterResultHandler implements StatusCallback {

    public final TtsController owner;
    public final int index;

    @Override
    public void onStatus(int status, int requestId) {
        if (status == 1 || status == 2) {
            MessageBuilder.getInstance().showChargeMenu();
        } else if (this.owner.isPageAvailable()) {
            this.owner.speakText("因部分内容不符合国家相关法律法规要求，本章已下架", GuideConstants.offShelfId);
        } else {
            this.owner.currentIndex = this.index;
            NavigationManager.getInstance().onChapterLoaded();
            ReaderSession.getInstance().restoreState();
            MessageBuilder.getInstance().loadChapterFail();
        }
        TtsController.updateButtons(this.owner, requestId);
    }

    public ChapterResultHandler(TtsController ttsController, int index) {
        this.owner = ttsController;
        this.index = index;
    }
}
