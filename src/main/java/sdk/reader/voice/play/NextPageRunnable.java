/*
 * Runnable that turns the widget forward one page and schedules resumeAfterCall 500 ms later. The
 * widget is looked up through ReaderUtils when the task runs.
 */
package sdk.reader.voice.play;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import host.app.reader.api.async.task.TaskScheduler;
import host.app.reader.api.util.ReaderUtils;

/**
 * Turns the reader's page for read-aloud on the main thread, and half a second later lets
 * reading that waited for the turn go on.
 */
public class NextPageRunnable implements Runnable {
    public final VoicePlayManager manager;
    public final FBReader reader;

    public NextPageRunnable(VoicePlayManager manager, FBReader reader) {
        this.manager = manager;
        this.reader = reader;
    }

    @Override
    public void run() {
        ZLAndroidWidget widget = ReaderUtils.getWidget();
        if (widget != null) {
            widget.turnPage(true);
        }
        // Scheduled whether or not a page turned, including when no widget was found.
        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.resumeAfterCall();
            }
        }, 500L);
    }
}
