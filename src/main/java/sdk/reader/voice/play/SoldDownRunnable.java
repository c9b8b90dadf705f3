/*
 * Turns the page forward on the widget that ReaderUtils gives, then posts one delayed task that
 * resets the manager's positions and then updates playback. Both steps run in the same task, reset
 * first, so the update always sees the positions already cleared.
 */
package sdk.reader.voice.play;

import org.velnonor.android.fbreader.FBReader;
import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import host.app.reader.api.async.task.TaskScheduler;
import host.app.reader.api.util.ReaderUtils;

/**
 * Turns past a chapter taken off the shelf, and two seconds later starts reading afresh at the
 * page then shown.
 */
public class SoldDownRunnable implements Runnable {
    public final VoicePlayManager manager;
    public final FBReader reader;

    public SoldDownRunnable(VoicePlayManager manager, FBReader reader) {
        this.manager = manager;
        this.reader = reader;
    }

    @Override
    public void run() {
        ZLAndroidWidget widget = ReaderUtils.getWidget();
        // With no widget the page is not turned, but the restart is still scheduled 2000 ms later.
        if (widget != null) {
            widget.turnPage(true);
        }
        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoicePlayManager.resetPositions(manager);
                VoicePlayManager.updatePlaybackFor(manager);
            }
        }, 2000L);
    }
}
