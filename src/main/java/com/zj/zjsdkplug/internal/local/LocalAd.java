/*
 * Plays the plugin's own rewarded video in a full-screen dialog and turns the player's events into
 * LocalAdListener calls. show uses the cached file when one exists and otherwise streams the URL.
 * Preparation leads to onVideoShow, completion to onVerify, an error to onError plus dismissal,
 * and a tap anywhere to onVideoClick plus the landing page. Every way the dialog closes runs the
 * dismiss listener, which stops playback and sends onVideoClose. The listener is read each time an
 * event fires, while volumeOn is read only when the player is prepared.
 */
package com.zj.zjsdkplug.internal.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zj.zjsdk.R;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.io.File;

/**
 * The plugin's own rewarded video of a placement (params lv_url): played full screen over the
 * activity, from the ad folder when a copy is there (named after the URL), else from the URL. A
 * video watched to its end earns the reward; a click opens the ad's landing page.
 */
public class LocalAd {

    public interface LocalAdListener {
        void onVideoShow();

        void onVideoClick();

        void onVideoClose();

        void onVerify(String extra);

        void onError(int code, String message);
    }

    public final String slotId;
    public final int type;
    public final String dir;
    public final String url;
    public final String landingUrl;
    private boolean volumeOn = true;
    private LocalAdListener listener;

    public LocalAd(String slotId, int type, String dir, String url, String landingUrl) {
        this.slotId = slotId;
        this.type = type;
        this.dir = dir;
        this.url = url;
        this.landingUrl = landingUrl;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void setListener(LocalAdListener listener) {
        this.listener = listener;
    }

    /**
     * The copy in the ad folder, e.g. files/zj_local/0/<md5 of the URL>.mp4.
     */
    public File getCachedFile() {
        // Depends only on dir and the hash of url, so a download must write to exactly this path
        // for show to find it.
        return new File(dir, StringUtils.hash(url) + ".mp4");
    }

    public void show(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.zjConfirmDialogFullScreen);
        FrameLayout root = new FrameLayout(activity);
        final VideoView video = new VideoView(activity);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);
        File cached = getCachedFile();
        // Uses isFile rather than exists, so a folder with that name does not count as a copy.
        video.setVideoURI(cached.isFile() ? Uri.fromFile(cached) : Uri.parse(url));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!volumeOn) {
                    // Muting happens only here, once the player is ready; calling setVolumeOn
                    // after preparation leaves the current playback unchanged.
                    mp.setVolume(0F, 0F);
                }
                if (listener != null) {
                    listener.onVideoShow();
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    // The reward carries the slot id, where the landing page ad sends its URL
                    // instead.
                    listener.onVerify(slotId);
                }
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(993009, "视频播放出错");
                }
                // Dismissing here also runs the dismiss listener, so an error is always followed
                // by onVideoClose.
                dialog.dismiss();
                // Returning true marks the error handled, so the VideoView does not run its own
                // error handling.
                return true;
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick();
                }
                if (!TextUtils.isEmpty(landingUrl)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
                }
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                video.stopPlayback();
                if (listener != null) {
                    listener.onVideoClose();
                }
            }
        });
        dialog.show();
        video.start();
    }
}
