/*
 * A tick on the reader's message handler that reschedules itself once a second.
 */
package reader.ui.shell.actions;

import android.widget.ProgressBar;

import org.velnonor.android.fbreader.FBReader;

/**
 * Counts the rest reminder down: the bar fills by one each second, and when it is full (30) the
 * reminder is hidden (message 2).
 */
public class RestRemindCountdown implements Runnable {

    public final FBReader reader;

    public RestRemindCountdown(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ProgressBar bar = FBReader.getRestProgressBar(reader);
        // A missing bar ends the loop without hiding the reminder.
        if (bar == null) {
            return;
        }
        // The full check comes before the increment. With max 30 and progress 0, thirty runs fill
        // the bar, and the thirty-first, about 30 s later, sends message 2 and stops.
        if (bar.getProgress() >= bar.getMax()) {
            FBReader.getMessageHandler(reader).sendEmptyMessage(2);
            return;
        }
        bar.setProgress(bar.getProgress() + 1);
        FBReader.getMessageHandler(reader).postDelayed(this, 1000L);
    }
}
