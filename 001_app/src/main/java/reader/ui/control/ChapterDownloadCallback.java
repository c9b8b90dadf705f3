package reader.ui.control;

import reader.core.engine.text.model.ProgressTracker;
import reader.core.novel.task.LoadCallback;

/**
 * Ends the download of a chapter: the page is drawn again when the reader still shows the chapter
 * it showed when the download began.
 */
public class ChapterDownloadCallback implements LoadCallback {

    public final ReaderController controller;
    public final int chapterIndex;

    public ChapterDownloadCallback(ReaderController controller, int chapterIndex) {
        this.controller = controller;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onLoaded(ProgressTracker tracker) {
        if (controller.readerView != null && controller.readerView.readState.index == chapterIndex) {
            controller.repaint();
        }
    }

    @Override
    public void onFailed(int errorCode) {
    }
}
