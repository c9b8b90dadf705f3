/*
 * Refreshes the given banner host with the text chapter that the host reports at the moment the
 * task runs.
 */
package app.reader.action;

import app.novel.book.model.ReaderBannerHost;

public class ProgressApplyTask implements Runnable {
    public final ReaderBannerHost progress;

    public ProgressApplyTask(ReaderActivity reader, ReaderBannerHost progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        progress.refresh(progress.getTextChapter());
    }
}
