/*
 * Runnable that calls repaint on the result of k(widget), looked up when the task runs.
 */
package app.reader.autoscroll;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

public class WidgetRepaintTask implements Runnable {

    public final ZLAndroidWidget widget;

    public WidgetRepaintTask(ZLAndroidWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        // Does nothing while k(widget) returns null.
        if (ZLAndroidWidget.k(widget) != null) {
            // k(widget) is looked up a second time here.
            ZLAndroidWidget.k(widget).repaint();
        }
    }
}
