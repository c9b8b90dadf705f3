package app.reader.action;

import org.velnonor.zlibrary.text.model.CachedCharStorageException;

import novel.base.book.model.context.ReaderContext;
import app.reader.control.ReaderCallback;
import reader.ui.control.ReaderController;
import app.reader.autoscroll.ShiftPageViewController;
import reader.core.lib.text.cache.PageCache;

public class ChapterPrefetchAction extends ReaderAction {
    public int mode;

    public ChapterPrefetchAction(ReaderActivity owner, ReaderController host, int mode) {
        super(owner, host);
        this.mode = mode;
    }

    @Override
    public void perform(Object... params) {
        try {
            // Returns without work when there is no host or view state.
            if (host == null || host.getViewState() == null) return;
            int currentIndex = host.getViewState().viewInfo.index;
            if (ShiftPageViewController.isShiftModeEnabled()) {
                host.getCurrentPageIndex();
            }
            PageCache page = host.getViewState().cache;
        } catch (CachedCharStorageException e) {
            ReaderController control = (ReaderController) ReaderContext.current;
            if (control != null) {
                control.ensureOpen((ReaderCallback) null);
            }
        }
    }
}
