/*
 * When run, makes the given chapter current in the controller and then marks it in ReaderFacade,
 * in that order.
 */
package app.reader.view;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import reader.ui.control.ReaderController;
import reader.ui.text.model.page.ChapterInfo;
import sdk.novel.reader.api.facade.ReaderFacade;

/**
 * 设置当前章节并通知 ReaderFacade。
 */
public class PageScrollTask implements Runnable {
	public final ReaderController readerFacade;
	/**
	 * Must not be null: run reads its chapterIndex and chapterId.
	 */
	public final ChapterInfo position;

	public PageScrollTask(ZLAndroidWidget widget, ReaderController readerFacade, ChapterInfo position) {
		this.readerFacade = readerFacade;
		this.position = position;
	}

	@Override
	public void run() {
		readerFacade.setCurrentChapter(position.chapterIndex, position.chapterId);
		ReaderFacade.markChapter(position);
	}
}
