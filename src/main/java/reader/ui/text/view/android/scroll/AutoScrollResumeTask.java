/*
 * Runnable that resumes automatic turning only when its flag is set and the activity is not
 * finishing, so a closing activity does not restart the loop.
 */
package reader.ui.text.view.android.scroll;

import android.app.Activity;

/**
 * Resumes automatic page turning after the reader comes back (posted by the activity once the
 * pages are drawn again).
 */
public class AutoScrollResumeTask implements Runnable {
    public final boolean resume;
    public final Activity activity;

    public AutoScrollResumeTask(boolean resume, Activity activity) {
        this.resume = resume;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (resume && !activity.isFinishing()) {
            AutoScrollManager.resume();
        }
    }
}
