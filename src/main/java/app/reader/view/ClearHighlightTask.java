/*
 * When run, passes a null chapter to ReaderFacade.markChapter, undoing what PageScrollTask marks
 * with a real chapter.
 */
package app.reader.view;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import reader.ui.text.model.page.ChapterInfo;
import sdk.novel.reader.api.facade.ReaderFacade;

public class ClearHighlightTask implements Runnable {
	public ClearHighlightTask(ZLAndroidWidget widget) {
	}

	public void run() {
		ReaderFacade.markChapter((ChapterInfo) null);
	}

}
