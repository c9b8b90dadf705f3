/*
 * Handles a play event from the reward video view by unregistering the processor from the ad event
 * bus. Then, unless the host reports a reward as active, it grants the reward that the ad style
 * describes, refreshes the reader and reports the event.
 */
package app.novel.ad.banner;

import com.baidu.searchbox.novel.ad.video.jv.widget.NovelAdJiliVideoView;

import app.app.novel.app.AdEventBus;
import novel.reader.sdk.ad.AdBannerHost;
import novel.reader.sdk.ad.BookUtils;
import novel.reader.sdk.ad.util.ReaderUtils;
import app.ad.info.AdStyle;
import app.app.novel.util.core.AdLog;
import novel.reader.sdk.base.callback.EventCallback;

public class ChapterClickHandler implements EventCallback {

    public final AdViewProcessor context;
    public final AdStyle progress;

    public ChapterClickHandler(AdViewProcessor processor, AdStyle adStyle) {
        context = processor;
        progress = adStyle;
    }

    @Override
    public void onEvent(Object object) {
        NovelAdJiliVideoView.PlayEvent event = (NovelAdJiliVideoView.PlayEvent) object;
        // Unregistering comes before any check, so it happens even when a reward is active or the
        // style is null.
        AdEventBus.getInstance().unregister(context);
        if (!AdBannerHost.getInstance().isRewardActive(null)) {
            // Without a style there is nothing to grant, but the reader is still refreshed.
            if (progress == null) {
                ReaderUtils.refreshReader();
                return;
            }
            // "time" values are given in seconds, "chapter" values as a chapter count
            long j = 0;
            if (progress.type.equals("time")) {
                try {
                    j = Long.valueOf(progress.value);
                    // For example, a value of "30" becomes 30000.
                    j *= 1000;
                } catch (NumberFormatException e) {
                    AdLog.error(e);
                }
            } else if (progress.type.equals("chapter")) {
                try {
                    j = Long.valueOf(progress.value);
                } catch (NumberFormatException e2) {
                    AdLog.error(e2);
                }
            }
            AdBannerHost.getInstance().grantReward(progress.type, j);
            ReaderUtils.refreshReader();
            // Reached only after a grant.
            BookUtils.report("unclick");
        }
    }
}
