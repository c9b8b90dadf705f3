/*
 * Click handler that carries an ad style and an extra string. Each tap reports a click; a
 * non-empty extra is played by a new NovelAdJiliVideoView shown inside a full-screen dialog built
 * on the tapped view's context.
 */
package app.app.novel.media.core.app.core;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.baidu.searchbox.novel.ad.video.jv.widget.NovelAdJiliVideoView;

import app.ad.info.AdStyle;
import app.app.novel.ad.AdInsideHelper;

/**
 * A tap on the incentive text plays the incentive video of the ad (its extra value is the video's
 * URL) in a full-screen dialog; the video posts its events when it ends.
 */
public class JiliTextClickListener implements View.OnClickListener {
    public final AdStyle adStyle;
    public final String extra;

    public JiliTextClickListener(AdStyle adStyle, String extra) {
        this.adStyle = adStyle;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        // The click is reported even when extra is empty and nothing opens.
        AdInsideHelper.reportEvent("click", "jili");
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        NovelAdJiliVideoView videoView = new NovelAdJiliVideoView(view.getContext());
        dialog.setContentView(videoView);
        // The dialog is shown before play is called, and every tap builds a new dialog and a new
        // video view.
        dialog.show();
        videoView.play(extra);
    }
}
