package app.reader.action;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.zlibrary.text.model.CachedCharStorageException;

import app.novel.book.model.core.ReaderContext;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.TextPosition;
import reader.ui.control.OpenBookListener;
import reader.ui.control.ReaderController;

public class ChapterPrefetchAction extends ReaderAction {
    public int mode;

    public ChapterPrefetchAction(FBReader owner, ReaderController host, int mode) {
        super(owner, host);
        this.mode = mode;
    }

    @Override
    public void perform(Object... params) {
        try {
            // Returns without work when there is no host or view.
            if (host == null || host.readerView == null) return;
            int currentIndex = host.readerView.readState.index;
            TextPosition start = host.readerView.getStartCursor();
            if (start == null) return;
            // "last_paragraph" (-1) and "next_paragraph" (+1) move the page to the start of the
            // paragraph before or after the one it starts in.
            int paragraph = Math.max(0, start.paragraph + mode);
            host.readerView.jumpTo(currentIndex, ProgressTracker.buildOffset(paragraph, 0, 0));
            host.repaint();
        } catch (CachedCharStorageException e) {
            ReaderController control = (ReaderController) ReaderContext.currentController;
            if (control != null) {
                control.startOpenBook((OpenBookListener) null);
            }
        }
    }
}
