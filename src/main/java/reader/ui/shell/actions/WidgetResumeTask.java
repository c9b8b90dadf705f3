/*
 * Runnable that asks the FBReader it was built with to refresh its widget; that reader must be
 * non-null by the time it runs.
 */
package reader.ui.shell.actions;

import org.velnonor.android.fbreader.FBReader;

/**
 * Redraws the page once the widget is laid out again after a resume.
 */
public class WidgetResumeTask implements Runnable {

    public final FBReader reader;

    public WidgetResumeTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.refreshWidget();
    }
}
