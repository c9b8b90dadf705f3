package app.reader.view;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * 视图刷新任务：刷新付费预览视图。
 */
public class ViewRefreshTask implements Runnable {
	public final ZLAndroidWidget widget;

	public ViewRefreshTask(ZLAndroidWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		// Skips the refresh when widget.getPayPreviewController() returns null at run time.
		if (widget.getPayPreviewController() != null) {
			widget.getPayPreviewController().refresh();
		}
	}
}
