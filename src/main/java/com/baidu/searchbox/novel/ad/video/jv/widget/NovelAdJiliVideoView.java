/*
 * A VideoView that posts events to AdEventBus. play posts PlayStateEvent(true) after starting.
 * Completion posts PlayStateEvent(false) and then PlayEvent(true). It is its own completion
 * listener, so setting another completion listener would stop the completion events.
 */
package com.baidu.searchbox.novel.ad.video.jv.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import app.app.novel.app.AdEventBus;

/**
 * The incentive (jili) video: while it plays it posts an ad-state event a, and when it has played
 * to its end it posts PlayEvent, which grants the reward.
 */
public class NovelAdJiliVideoView extends VideoView implements MediaPlayer.OnCompletionListener {

    public NovelAdJiliVideoView(Context context) {
        super(context);
        setOnCompletionListener(this);
    }

    public void play(String url) {
        setVideoURI(Uri.parse(url));
        start();
        // Posted right after start is requested, not when frames begin to show.
        AdEventBus.getInstance().post(new PlayStateEvent(true));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AdEventBus.getInstance().post(new PlayStateEvent(false));
        // Posted after the stopped state, so subscribers see playback end before the completed
        // play. No PlayEvent with false is posted in this class.
        AdEventBus.getInstance().post(new PlayEvent(true));
    }

    /**
     * The incentive video started (playing true) or stopped.
     */
    public static class PlayStateEvent {
        public final boolean playing;

        public PlayStateEvent(boolean playing) {
            this.playing = playing;
        }
    }

    /**
     * The incentive video has played; completed tells whether to its end.
     */
    public static class PlayEvent {
        public final boolean completed;

        public PlayEvent(boolean completed) {
            this.completed = completed;
        }
    }
}
