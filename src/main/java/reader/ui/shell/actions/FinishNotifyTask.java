/*
 * Sends the host the finish event together with the reader's activity.
 */
package reader.ui.shell.actions;

import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReaderBannerHost;

/**
 * Tells the host, after the reader finished, that it has closed.
 */
public class FinishNotifyTask implements Runnable {

    public final FBReader reader;
    public final ReaderBannerHost host;

    public FinishNotifyTask(FBReader reader, ReaderBannerHost host) {
        this.reader = reader;
        this.host = host;
    }

    @Override
    public void run() {
        // host is dereferenced without a check, so it must not be null.
        host.dispatch("NOTIFY_READER_ON_FINISH", reader.getActivity());
    }
}
