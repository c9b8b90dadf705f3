package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReaderBannerHost;
import app.reader.menu.ReaderAccess;
import novel.base.book.util.android.activity.AppUtils;

public class ReaderResumeCheckTask implements Runnable {
    public final FBReader reader;

    public ReaderResumeCheckTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // The banner is shown only if this activity is not finishing and an FBReader is on
        // top. Voice mode uses the voice chapter.
        if (!reader.isFinishing() && AppUtils.getTopActivity() instanceof FBReader) {
            ReaderBannerHost banner = ReaderAccess.getBannerHost();
            if (banner != null) {
                banner.show(ReaderAccess.isVoiceMode() ? banner.getVoiceChapter() : banner.getTextChapter(), false);
            }
        }
    }
}
