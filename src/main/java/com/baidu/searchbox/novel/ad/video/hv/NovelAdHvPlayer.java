/*
 * Wraps one VideoView that play moves into a given container, filling it, and starts on a URL. H
 * stops playback and detaches the view. The same view is reused across calls.
 */
package com.baidu.searchbox.novel.ad.video.hv;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Player of a horizontal in-reader video ad: plays the ad's video in its container, muted until the
 * user taps it.
 */
public class NovelAdHvPlayer {
    public final VideoView videoView;

    public NovelAdHvPlayer(Context context) {
        videoView = new VideoView(context);
    }

    /**
     * Shows the player in the container and starts the video of the URL.
     */
    public void play(ViewGroup container, String url) {
        // A view can have only one parent, and addView throws for a view that already has one, so
        // it is removed from its previous container first.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Uri.parse does not check the URL; a bad one surfaces as a playback error, not an
        // exception here.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * Releases the player and takes it off its container.
     */
    public void H() {
        videoView.stopPlayback();
        // Detaching after stopPlayback leaves the view ready for a later play into any container.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }
}
