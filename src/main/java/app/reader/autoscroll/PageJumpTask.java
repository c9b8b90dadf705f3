/*
 * Runnable that jumps the reader controller to a saved chapter and element index, then passes that
 * same position to ReaderAccess.notifyShowPageDanmu.
 */
package app.reader.autoscroll;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.menu.ReaderAccess;
import app.reader.control.ReaderController;
import app.reader.failedpage.PageCache;

public class PageJumpTask implements Runnable {
    public final ReaderController readerApp;
    public final PageCache position;

    public PageJumpTask(ZLAndroidWidget widget, ReaderController readerApp, PageCache position) {
        this.readerApp = readerApp;
        this.position = position;
    }

    @Override
    public void run() {
        readerApp.jumpTo(position.chapterIndex, position.elementIndex);
        ReaderAccess.notifyShowPageDanmu(this.position);
    }
}
