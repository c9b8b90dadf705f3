/*
 * Passes a SeekBar's own change callbacks to one OnProgressListener, together with the bar's view
 * id, so a listener shared by several bars can tell them apart. Each callback checks for a
 * listener, so events before setOnProgressListener is called are dropped.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A bar that stops only on whole steps (a text size level): it tells its listener when it is
 * touched, of each step while it is dragged, and of the step it is let go on.
 */
public class StickyProgressBar extends SeekBar {

    public interface OnProgressListener {
        void onProgressChanged(int progress, int id);

        void onProgressConfirmed(int progress, int id);

        void onProgressTouched(int progress, int id);
    }

    /**
     * Null until set; every callback checks it.
     */
    public OnProgressListener progressListener;

    public StickyProgressBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only moves made by the user are passed on, so setProgress from code, as in a
                // refresh, reports nothing.
                if (fromUser && progressListener != null) {
                    progressListener.onProgressChanged(progress, getId());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    // Touch and release report whatever the bar holds, whether or not it moved. A
                    // bar whose id was never set reports View.NO_ID.
                    progressListener.onProgressTouched(getProgress(), getId());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    progressListener.onProgressConfirmed(getProgress(), getId());
                }
            }
        });
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }
}
