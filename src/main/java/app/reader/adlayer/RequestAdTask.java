/*
 * Decides which view the AdManager2 shows as its ad and stores it in adView. The host's
 * get_ad_view answer, keyed by adKey, wins. Otherwise a FrameLayout container is reused or built,
 * then handed to the novel API delegate to be filled, with adKey passed as the chapter name.
 */
package app.reader.adlayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.info.NovelInfo;

import app.novel.book.model.ReaderBannerHost;
import app.reader.menu.ReaderAccess;
import novel.base.book.api.delegate.EventBus;
import reader.ui.text.model.page.ChapterInfo;

/**
 * Gets the primary ad view of a chapter on the UI thread: the host's view for "get_ad_view" when
 * it has one, else a container that the host's ad delegate fills. With reset the old bitmap is
 * dropped.
 */
public class RequestAdTask implements Runnable {
    public final AdManager2 owner;
    public final ReaderBannerHost host;
    public final ChapterInfo chapterInfo;
    /**
     * When true, any existing container is replaced by a fresh one and cachedBitmap is cleared
     * after the view is chosen.
     */
    public final boolean reset;

    public RequestAdTask(AdManager2 owner, ReaderBannerHost host, ChapterInfo chapterInfo, boolean reset) {
        this.owner = owner;
        this.host = host;
        this.chapterInfo = chapterInfo;
        this.reset = reset;
    }

    @Override
    public void run() {
        Object view = host != null ? host.getView("get_ad_view", owner.adKey) : null;
        if (view instanceof View) {
            owner.adView = (View) view;
        } else {
            NovelAPIDelegate delegate = EventBus.novelApiDelegate;
            Activity reader = ReaderAccess.getReader();
            // Without a delegate or a reader Activity nothing changes, and even with reset the
            // cached bitmap is kept.
            if (delegate == null || reader == null) {
                return;
            }
            // An existing container is reused unless reset asks for a new one or adView is not a
            // ViewGroup, for example a view the host returned earlier.
            if (!(owner.adView instanceof ViewGroup) || reset) {
                owner.adView = new FrameLayout(reader);
            }
            NovelInfo info = new NovelInfo();
            info.setChapterName(owner.adKey);
            delegate.onRequestInterstitialAdView((ViewGroup) owner.adView, info);
        }
        if (reset) {
            owner.cachedBitmap = null;
        }
    }
}
