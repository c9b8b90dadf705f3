/*
 * Sends the banner host a NOTIFY_READER_ON_RESUME dispatch carrying the reader's activity, and
 * does nothing when ReaderAccess has no banner host.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReaderBannerHost;
import app.reader.menu.ReaderAccess;

public class NotifyResumeTask implements Runnable {
    public final FBReader reader;

    public NotifyResumeTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ReaderBannerHost banner = ReaderAccess.getBannerHost();
        if (banner != null) banner.dispatch("NOTIFY_READER_ON_RESUME", reader.getActivity());
    }
}
