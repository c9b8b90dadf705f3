package app.reader.view;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * 隐藏错误视图的任务。
 */
public class PageClearTask implements Runnable {
	public final ZLAndroidWidget widget;

	public PageClearTask(ZLAndroidWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		// Does nothing when ZLAndroidWidget.getErrorPageView(widget) returns null. Otherwise it hides that view.
		if (ZLAndroidWidget.getErrorPageView(widget) != null) {
			ZLAndroidWidget.getErrorPageView(widget).hide();
		}
	}
}
