/*
 * Sets up the reader's status page for the current page when the widget has an error page view. It
 * first sizes the page's buttons to the view width, then takes the first case that holds, in this
 * order: login or pay needed, payment pending, load error, retry needed, still loading (with
 * sold-out handling), chapter indexed. The pay cases hand a ReadPosition to the pay preview
 * controller. The other cases show buttons on the error page, whose nested listeners hide it and
 * then reload, re-request or report the chapter. Shared static state is read from ReaderViewState,
 * TtsState and ReaderFacade.
 */
package app.reader.view;

import android.view.View;
import android.view.ViewGroup;

import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import novel.sdk.reader.api.PayState;
import app.novel.book.model.ReadPosition;
import novel.sdk.reader.api.ReadStatus;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.common.util.StringUtils;
import app.novel.book.model.util.AdLog;
import app.reader.control.ReaderPageFlow;
import app.reader.control.TtsPositionListener;
import app.reader.control.TtsState;
import app.reader.menu.ReaderAccess;
import novel.base.book.api.delegate.EventBus;
import reader.ui.control.ReaderController;
import sdk.novel.reader.api.facade.ReaderFacade;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.page.BookRecord;
import reader.ui.text.model.page.PageElementType;

/**
 * 页面刷新任务：设置错误视图、付费预览、重试等。
 */
public class PageRefreshTask implements Runnable {
	/**
	 * Hosts the error page view, pay preview controller and loading-tip handler this task drives;
	 * the listeners reach them through task.widget.
	 */
	public final ZLAndroidWidget widget;
	/**
	 * State of the page being shown: its sizes, error codes, pay flags and progress tracker, all
	 * read again on each run.
	 */
	public final BookRecord bookState;
	/**
	 * Supplies the current page index, book and TTS listener, and performs the reload and download
	 * that the listeners ask for.
	 */
	public final ReaderController pageCursor;

	public PageRefreshTask(ZLAndroidWidget widget, BookRecord bookState, ReaderController pageCursor) {
		this.widget = widget;
		this.bookState = bookState;
		this.pageCursor = pageCursor;
	}

	@Override
	public void run() {
		// Everything below depends on ZLAndroidWidget.getErrorPageView(widget). When it returns null
		// the task does nothing.
		if (ZLAndroidWidget.getErrorPageView(widget) != null) {
			// Done before any case is chosen, so the widths are set even when a pay case returns
			// early.
			final int width = bookState.viewWidth;
			if (ZLAndroidWidget.getErrorPageView(widget).retryButton != null) {
				ZLAndroidWidget.getErrorPageView(widget).retryButton.setWidth(width);
			}
			if (ZLAndroidWidget.getErrorPageView(widget).changeButton != null) {
				ViewGroup.LayoutParams params = ZLAndroidWidget.getErrorPageView(widget).changeButton.getLayoutParams();
				params.width = width;
				ZLAndroidWidget.getErrorPageView(widget).changeButton.setLayoutParams(params);
			}
			// Needs a tracker and a pay or login need. Without a launcher this case does not
			// return and falls through to the later cases.
			if (bookState.progressTracker != null && (bookState.needsPay() || bookState.needsLogin())) {
				final ReaderBannerHost launcher = ReaderManager.getInstance(widget.getContext()).launcher;
				if (launcher != null) {
					// Login wins over payment: a page needing both is treated as NOT_LOGIN.
					// DEFAULT never survives, because the enclosing test requires one of the two
					// needs.
					PayState payType = PayState.DEFAULT;
					if (bookState.needsLogin()) {
						payType = PayState.NOT_LOGIN;
					} else if (bookState.needsPay() || bookState.isPayPending()) {
						payType = PayState.NOT_PAY;
					}
					// A null book gives a null bookInfo, which is passed to the launcher as is.
					ReadingRecord bookInfo = (pageCursor.book != null) ? pageCursor.book.createBookInfo() : null;
					ReadPosition readPos = pageCursor.getCurrentPageInfo();
					final View.OnClickListener buyListener = launcher.createListener(widget.getContext(), payType, bookInfo, readPos);
					new PayStateListener(this, buyListener, payType);
					if (payType == PayState.NOT_LOGIN) {
						AdLog.log("ZLAndroidWidget", "showFailedRetryView():type = NOT_LOGIN");
						if (widget.getPayPreviewController() != null) {
							// Uses the tracker's position for the current page, or its default
							// position when there is none; the status is overwritten before the
							// preview gets it.
							ReadPosition readPos2 = bookState.progressTracker.getReadPosition(pageCursor.getCurrentPageIndex());
							if (readPos2 == null) {
								readPos2 = bookState.progressTracker.defaultPosition;
							}
							readPos2.status = ReadStatus.STATUS_NOT_LOGIN;
							// pendingTarget is set and the old pay view hidden before showPayView,
							// so the preview is shown for this position.
							widget.getPayPreviewController().pendingTarget = readPos2;
							widget.getPayPreviewController().hidePayView();
							// The method returns at the end of this block whether or not
							// showPayView succeeds.
							if (widget.getPayPreviewController().showPayView(readPos2)) {
								return;
							}
						}
					}
					// For NOT_LOGIN with no preview controller, or when showPayView fails, this
					// test is false. The method still returns below without showing the error
					// page.
					if (payType == PayState.NOT_PAY) {
						AdLog.log("ZLAndroidWidget", "showFailedRetryView():type = NOT_PAY");
						// Recorded before the view check, so it is marked even when
						// widget.getPayPreviewController() returns null.
						bookState.markPaymentShown();
						if (widget.getPayPreviewController() != null) {
							ReadPosition readPos3 = bookState.progressTracker.getReadPosition(pageCursor.getCurrentPageIndex());
							if (readPos3 == null) {
								readPos3 = bookState.progressTracker.defaultPosition;
							}
							readPos3.status = ReadStatus.STATUS_NOT_PAY;
							widget.getPayPreviewController().pendingTarget = readPos3;
							widget.getPayPreviewController().hidePayView();
							widget.getPayPreviewController().showPayView(readPos3);
						}
					}
					// Every case that had a launcher ends here, so the load-error and loading
					// cases are never reached for it.
					return;
				}
			}
			// A pending payment gets here when the case above did not return: either there was no
			// pay or login need, or there was no launcher. Unlike the NOT_PAY case above,
			// markPaymentShown runs only when a preview controller exists.
			if (bookState.progressTracker != null && bookState.isPayPending()) {
				final ReaderBannerHost launcher2 = ReaderManager.getInstance(widget.getContext()).launcher;
				ReadingRecord bookInfo2 = (pageCursor.book != null) ? pageCursor.book.createBookInfo() : null;
				ReadPosition readPos4 = pageCursor.getCurrentPageInfo();
				// Without a launcher the buy listener is null, and PayListener then ignores
				// clicks.
				final View.OnClickListener buyListener2 = launcher2 != null ? launcher2.createListener(widget.getContext(), PayState.NOT_PAY, bookInfo2, readPos4) : null;
				new PayListener(this, buyListener2);
				if ("defaultDark".equals(pageCursor.getCurrentProfileName())) {
					String payUseText3 = bookState.chapterTitle;
				}
				if (widget.getPayPreviewController() != null) {
					bookState.markPaymentShown();
					ReadPosition readPos5 = bookState.progressTracker.getReadPosition(pageCursor.getCurrentPageIndex());
					if (readPos5 == null) {
						readPos5 = bookState.progressTracker.defaultPosition;
					}
					readPos5.status = ReadStatus.STATUS_NOT_PAY;
					widget.getPayPreviewController().pendingTarget = readPos5;
					widget.getPayPreviewController().hidePayView();
					widget.getPayPreviewController().showPayView(readPos5);
				}
				return;
			}
			// load errors and retries
			if (bookState.progressTracker != null && bookState.progressTracker.loadError) {
				ZLAndroidWidget.getErrorPageView(widget).showReloadButton(bookState.errorCode, bookState.errorSubCode, new ReloadCallback(this));
				return;
			}
			if (bookState.progressTracker != null && bookState.progressTracker.retryNeeded) {
				ZLAndroidWidget.getErrorPageView(widget).showReloadButton(bookState.errorCode, bookState.errorSubCode, new RetryLoadCallback(this));
				return;
			}
			// A loading page, or a chapter-title page with a filter, shows the error view with a
			// retry listener. This case returns whether or not the chapter is sold out.
			if (bookState.isLoading() || bookState.pageInfo.state == PageElementType.CHAPTER_TITLE_HAS_FILTER) {
				// The loading event is reported only while no error is already showing.
				if (!ZLAndroidWidget.getErrorPageView(widget).showingError) {
					EventBus.report("", "show", "reader_loading", "reader_loading_page", "");
				}
				// Posts message 1 to the loading-tip handler after 1000 ms, only when a chapter
				// index is set (>= 0). The pending flag keeps it to one posted message at a time,
				// and removeMessages first drops any stale copy.
				if (!ZLAndroidWidget.isLoadingTipPending(widget) && ReaderFacade.currentChapterIndex >= 0) {
					ZLAndroidWidget.getLoadingTipHandler(widget).removeMessages(1);
					ZLAndroidWidget.getLoadingTipHandler(widget).sendEmptyMessageDelayed(1, 1000L);
					ZLAndroidWidget.setLoadingTipPending(widget, true);
				}
				ZLAndroidWidget.getErrorPageView(widget).showError(null, bookState.errorCode, bookState.errorSubCode, new RetryClickListener(this));
				// Only soldOutState 2 or 3 notifies the launcher and runs the TTS check below.
				if (ReaderFacade.soldOutState == 2 || ReaderFacade.soldOutState == 3) {
					ReaderBannerHost launcher3 = ReaderManager.getInstance(widget.getContext()).launcher;
					if (launcher3 != null) {
						launcher3.dispatch("NOTIFY_LEGAL_READER_XIAJIA_CHAPTER_SHOW", (Object) null);
					}
					// Skipped while another sold-out check is marked as running.
					if (!ReaderViewState.checkingSoldOut) {
						StringUtils.newBuilder("--- find sold out page index = ").append(pageCursor.getCurrentPageIndex()).toString();
						// Called before TtsState.instance is read below.
						TtsState.init();
						if (ReaderAccess.isVoiceEnabled()) {
							int index = pageCursor.getCurrentPageIndex();
							TtsState pos = TtsState.instance;
							// The tip path runs only when the current page equals the index read aloud.
							// Resetting it to -1 stops a second match on the same index.
							if (index == pos.currentIndex) {
								pos.currentIndex = -1;
								ReaderPageFlow tips = pageCursor.ttsListener;
								if (tips != null) {
									// A notice already spoken (active) suppresses only the tip. The
									// pending index and listener are cleared regardless.
									if (!pos.active) {
										long ms = VoicePlayManager.SKIP_TOKEN;
										((TtsPositionListener) tips).speak(",\u56e0\u90e8\u5206\u5185\u5bb9\u4e0d\u7b26\u5408\u56fd\u5bb6\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\u8981\u6c42\uff0c\u672c\u7ae0\u5df2\u4e0b\u67b6\uff0c\u5373\u5c06\u4e3a\u60a8\u6717\u8bfb\u4e0b\u4e00\u7ae0\u672a\u4e0b\u67b6\u5185\u5bb9", ms);
									}
									pageCursor.ttsPendingIndex = -1;
									pageCursor.ttsListener = null;
									pageCursor.ttsPendingIndex = -1;
								}
							}
						}
					}
					return;
				}
				return;
			}
			// chapters indexed display
			if (bookState.isChapterIndexed()) {
				int i = bookState.pageInfo.chapterIndex;
				String chapterNameTxt = null;
				if (bookState.progressTracker != null && bookState.progressTracker.chapterList != null && i >= 0 && i < bookState.progressTracker.chapterList.chapters.size()) {
					final ChapterEntry chapterInfo = bookState.progressTracker.chapterList.getChapter(i);
					chapterNameTxt = (chapterInfo != null) ? chapterInfo.title : null;
				}
				// CancelCallback hides the page and reloads it; RetryCallback carries this index
				// and name to markReported.
				ZLAndroidWidget.getErrorPageView(widget).showErrorWithChangeButton(i, chapterNameTxt, bookState.textWidth, bookState.textHeight, new CancelCallback(this), bookState.lineCount, bookState.lineLimit, new RetryCallback(this, i, chapterNameTxt));
			}
		}
	}

	/**
	 * Set while the sold-out check of a chapter runs, so a page drawn meanwhile does not start it
	 * again.
	 */
	public static final class ReaderViewState {
		/**
		 * Volatile, so a value written on another thread is seen when run reads it; run only reads
		 * it, in the sold-out branch.
		 */
		public static volatile boolean checkingSoldOut;

		private ReaderViewState() {
		}
	}

	/**
	 * The buy button of the login or pay page: hands the click to the host's buy listener.
	 */
	public static class PayStateListener implements View.OnClickListener {
		public final PageRefreshTask task;
		public final View.OnClickListener buyListener;
		public final PayState payType;

		public PayStateListener(PageRefreshTask task, View.OnClickListener buyListener, PayState payType) {
			this.task = task;
			this.buyListener = buyListener;
			this.payType = payType;
		}

		@Override
		public void onClick(View v) {
			// A null buy listener makes the click do nothing.
			if (buyListener != null) {
				buyListener.onClick(v);
			}
		}
	}

	/**
	 * The buy button of a chapter whose payment is pending.
	 */
	public static class PayListener implements View.OnClickListener {
		public final PageRefreshTask task;
		/**
		 * Null when no launcher existed, in which case onClick does nothing.
		 */
		public final View.OnClickListener buyListener;

		public PayListener(PageRefreshTask task, View.OnClickListener buyListener) {
			this.task = task;
			this.buyListener = buyListener;
		}

		@Override
		public void onClick(View v) {
			if (buyListener != null) {
				buyListener.onClick(v);
			}
		}
	}

	/**
	 * The reload button after the book failed to load: the error page goes and the book is loaded
	 * again.
	 */
	public static class ReloadCallback implements View.OnClickListener {
		public final PageRefreshTask task;

		public ReloadCallback(PageRefreshTask task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			// loadError is cleared before reloading so the next run does not take the load-error
			// case again. Content is loaded only when a book exists, but reloadPage is always
			// called.
			ZLAndroidWidget.getErrorPageView(task.widget).hide();
			ProgressTracker tracker = task.bookState.progressTracker;
			tracker.loadError = false;
			if (task.pageCursor.book != null) {
				task.pageCursor.loadChapterContent(task.widget.getContext(), task.pageCursor.book.getNovelId(), task.pageCursor.book, tracker);
			}
			task.pageCursor.reloadPage();
		}
	}

	/**
	 * Asks again for the chapter the status page is for.
	 */
	static void downloadChapter(PageRefreshTask task) {
		ZLAndroidWidget.getErrorPageView(task.widget).hide();
		// The tracker is prepared for the page's chapter index before the controller is asked to
		// download that chapter.
		int chapterIndex = task.bookState.pageInfo.chapterIndex;
		task.bookState.progressTracker.prepare(chapterIndex);
		task.pageCursor.downloadChapter(chapterIndex);
	}

	/**
	 * The reload button of a chapter whose text did not come: the chapter is asked for again.
	 */
	public static class RetryLoadCallback implements View.OnClickListener {
		public final PageRefreshTask task;

		public RetryLoadCallback(PageRefreshTask task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			downloadChapter(task);
		}
	}

	/**
	 * The retry button of a page still loading: the chapter is asked for again, as by the reload
	 * button.
	 */
	public static class RetryClickListener extends RetryLoadCallback {

		public RetryClickListener(PageRefreshTask task) {
			super(task);
		}
	}

	/**
	 * The change-source button: the chapter is loaded again from the book's source.
	 */
	public static class CancelCallback implements View.OnClickListener {
		public final PageRefreshTask task;

		public CancelCallback(PageRefreshTask task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			// Hides the error page and calls reloadPage, with neither loadChapterContent nor a
			// download.
			ZLAndroidWidget.getErrorPageView(task.widget).hide();
			task.pageCursor.reloadPage();
		}
	}

	/**
	 * The report button: the failed chapter is reported to the host once, and the button shows
	 * that it was.
	 */
	public static class RetryCallback implements View.OnClickListener {
		public final PageRefreshTask task;
		public final int chapterIndex;
		public final String chapterName;

		public RetryCallback(PageRefreshTask task, int chapterIndex, String chapterName) {
			this.task = task;
			this.chapterIndex = chapterIndex;
			this.chapterName = chapterName;
		}

		@Override
		public void onClick(View v) {
			// Passes the index and name captured when the page was shown, not values read at click
			// time.
			ZLAndroidWidget.getErrorPageView(task.widget).markReported(chapterIndex, chapterName);
		}
	}
}
