/*
 * Handles taps on a video ad's download button by counting the click, sending stats, and then
 * handing the click back to the video view. One class serves both the regular button and the tail
 * button, chosen by isTail at construction. Stats are sent only when the view has ad info. Tail
 * clicks add a last-page event chosen by ad type and action, while regular clicks send a single
 * button-click event.
 */
package app.novel.ad.video;

import android.text.TextUtils;

import com.baidu.searchbox.discovery.novel.video.view.NovelAdVideoView;
import com.baidu.searchbox.discovery.novel.video.view.NovelDownloadButton;

import app.novel.ad.advert.stats.model.AdType;
import app.novel.ad.advert.stats.model.ClickArea;
import app.novel.text.size.AdContainerHelper;
import app.novel.ad.util.AdClickUtils;

public class VideoDownloadClickListener implements NovelDownloadButton.DownloadClickListener {
    public final boolean isTail;
    public final NovelAdVideoView videoView;

    /**
     * VideoDownloadClickListener 构造方法
     *
     * @param videoView 广告视频控件
     * @param isTail 是否尾帧
     */
    public VideoDownloadClickListener(NovelAdVideoView videoView, boolean isTail) {
        this.videoView = videoView;
        this.isTail = isTail;
    }

    @Override
    public void onClick() {
        // This runs before the ad-info check, so every click is counted here even when no stats
        // follow.
        AdClickUtils.onAdClick();

        // Without ad info nothing is reported, but the view still receives onDownloadButtonClick
        // at the end.
        if (NovelAdVideoView.getAdInfo(videoView) != null) {
            AdContainerHelper.reportAdClick(NovelAdVideoView.getStatFrom(videoView),
                    AdType.NAVIDEO,
                    isTail ? ClickArea.TAIL_BUTTON : ClickArea.BUTTON,
                    NovelAdVideoView.getAdInfo(videoView).extra);
            if (isTail) {
                final int type = NovelAdVideoView.getAdInfo(videoView).type;
                String eventName = "click";
                String from = videoView.getStatValue(NovelAdVideoView.getAdInfo(videoView));
                String slot = NovelAdVideoView.getAdInfo(videoView).slot;
                String action = NovelAdVideoView.getAdInfo(videoView).action;
                String channel = NovelAdVideoView.getStatPage(videoView);
                // Types 1000 and 2000 differ only in the two labels passed; both send 0 and the
                // ad's slot. Type 3000 instead sends the stat page as channel, -1, an empty slot
                // and its own extension key. Any other type sends no last-page event.
                switch (type) {
                    case 1000:
                        // "check" maps to lastpageadurl and "download" to lastpagedownload. Any
                        // other action leaves eventKey null, so nothing is reported; for example,
                        // "install" sends nothing.
                        if (!TextUtils.isEmpty(action)) {
                            String eventKey = null;
                            if ("check".equals(action)) {
                                eventKey = "lastpageadurl";
                            } else if ("download".equals(action)) {
                                eventKey = "lastpagedownload";
                            }
                            if (!TextUtils.isEmpty(eventKey)) {
                                AdContainerHelper.reportLastPageEvent(eventKey, eventName, from, "pay", "payjili", 0, slot, "encouragead");
                            }
                        }
                        break;
                    case 2000:
                        if (!TextUtils.isEmpty(action)) {
                            String eventKey = null;
                            if ("check".equals(action)) {
                                eventKey = "lastpageadurl";
                            } else if ("download".equals(action)) {
                                eventKey = "lastpagedownload";
                            }
                            if (!TextUtils.isEmpty(eventKey)) {
                                AdContainerHelper.reportLastPageEvent(eventKey, eventName, from, "ad", "adjili", 0, slot, "encouragead");
                            }
                        }
                        break;
                    case 3000:
                        if (!TextUtils.isEmpty(action)) {
                            String eventKey = null;
                            String extensionKey = "qiandao";
                            if ("check".equals(action)) {
                                eventKey = "lastpageadurl";
                            } else if ("download".equals(action)) {
                                eventKey = "lastpagedownload";
                            }
                            if (!TextUtils.isEmpty(eventKey)) {
                                AdContainerHelper.reportLastPageEvent(eventKey, eventName, from, channel, "adjili", -1, "", extensionKey);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A regular button click sends one event with type, stat value, slot, action and
                // stat page, with no filtering on type or action.
                AdContainerHelper.reportVideoButtonClick(NovelAdVideoView.getAdInfo(videoView).type,
                        videoView.getStatValue(NovelAdVideoView.getAdInfo(videoView)),
                        NovelAdVideoView.getAdInfo(videoView).slot,
                        NovelAdVideoView.getAdInfo(videoView).action,
                        NovelAdVideoView.getStatPage(videoView));
            }
        }
        // This always runs last, whether or not stats were sent, so the view's own download
        // handling follows every click.
        videoView.onDownloadButtonClick();
    }
}
