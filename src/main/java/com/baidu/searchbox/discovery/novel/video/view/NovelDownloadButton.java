/*
 * A Button labelled Download that is its own click listener and forwards each tap to a
 * DownloadClickListener set later.
 */
package com.baidu.searchbox.discovery.novel.video.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The download button of a video ad; a tap goes to its listener.
 */
public class NovelDownloadButton extends Button implements View.OnClickListener {
    public DownloadClickListener listener;

    public interface DownloadClickListener {
        void onClick();
    }

    public NovelDownloadButton(Context context) {
        super(context);
        setText("Download");
        // Registering itself means any later setOnClickListener on this button would cut off the
        // DownloadClickListener.
        setOnClickListener(this);
    }

    public void setDownloadClickListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A tap before setDownloadClickListener, or after it was set to null, does nothing.
        if (listener != null) {
            listener.onClick();
        }
    }
}
