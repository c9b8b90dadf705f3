/*
 * Event callback that pauses both static in-page video players whenever a play-state event reports
 * that playing has started.
 */
package app.novel.ad.banner;

import com.baidu.searchbox.novel.ad.video.jv.widget.NovelAdJiliVideoView;

import app.app.novel.media.core.model.core.AdSwitch;
import app.app.novel.media.core.model.kit.AdPlayerSwitch;
import novel.reader.sdk.base.callback.EventCallback;

/**
 * While the incentive video plays, the in-page video ads are paused.
 */
public class JiliVideoEventHandler implements EventCallback {
    public final AdViewProcessor processor;

    public JiliVideoEventHandler(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onEvent(Object event) {
        // The event is cast without a check, so it has to be subscribed for PlayStateEvent; a
        // not-playing state leaves the players as they are and does not resume them.
        if (((NovelAdJiliVideoView.PlayStateEvent) event).playing) {
            // Either static player may still be null if that renderer has never played.
            if (AdSwitch.player != null) {
                AdSwitch.player.videoView.pause();
            }
            if (AdPlayerSwitch.player != null) {
                AdPlayerSwitch.player.videoView.pause();
            }
        }
    }
}
