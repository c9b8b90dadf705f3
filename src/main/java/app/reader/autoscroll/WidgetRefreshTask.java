/*
 * Runnable that calls refresh on the result of l(widget), looked up when the task runs.
 */
package app.reader.autoscroll;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

public class WidgetRefreshTask implements Runnable {

    public final ZLAndroidWidget widget;

    public WidgetRefreshTask(ZLAndroidWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        // Does nothing while l(widget) returns null.
        if (ZLAndroidWidget.l(widget) != null) {
            // l(widget) is looked up a second time here.
            ZLAndroidWidget.l(widget).refresh();
        }
    }
}
