/*
 * Runnable that calls nextPage on the lite reader activity, then uses TaskScheduler to call
 * resumeAfterCall on the manager 500 ms later. The page turn runs on whichever thread runs this
 * task.
 */
package sdk.reader.voice.play;

import com.baidu.searchbox.reader.litereader.view.LiteReaderActivity;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import host.app.reader.api.async.task.TaskScheduler;

/**
 * Turns the lite reader's page for read-aloud, and half a second later lets reading that waited
 * for the turn go on.
 */
public class ActivityRunnable implements Runnable {
    public final VoicePlayManager manager;
    public final LiteReaderActivity activity;

    public ActivityRunnable(VoicePlayManager manager, LiteReaderActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nextPage();
        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.resumeAfterCall();
            }
        }, 500L);
    }
}
