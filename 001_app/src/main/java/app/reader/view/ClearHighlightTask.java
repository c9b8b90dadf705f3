package app.reader.view;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import novel.sdk.reader.api.ui.ReaderFacade;
import reader.core.engine.text.page.ChapterInfo;

public class ClearHighlightTask implements Runnable {
	public ClearHighlightTask(ZLAndroidWidget widget) {
	}

	public void run() {
		// Marks no chapter, the opposite of PageScrollTask, which marks one.
		ReaderFacade.markChapter((ChapterInfo) null);
	}

}
