/*
 * Chooses one failure or notice screen for the current chapter, checking the cases in a fixed
 * order. The order is: logged out or unpaid, then pay-locked, load failure, content failure,
 * missing or filtered content with sold-out handling, and limited-free. run needs
 * ZLAndroidWidget.k to return a view; handleErrorPage sizes that view to the page width and stops
 * after the first case that applies. The login and pay cases need the banner host from
 * ReaderManager to build a click listener. They then write a ReadPosition with the matching status
 * into the object from ZLAndroidWidget.l before reset and show.
 */
package app.reader.autoscroll;

import android.view.View;
import android.view.ViewGroup;

import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.common.util.StringUtils;
import app.novel.book.helper.ReaderUsageTracker;
import app.reader.adlayer.AdHost;
import app.novel.book.model.PageStatus;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.novel.book.model.ReadPosition;
import app.novel.stats.AdLog;
import app.reader.chapter.ChapterPageInfo;
import app.reader.control.ReaderController;
import app.reader.control.ReaderPageFlow;
import app.reader.control.TtsPositionListener;
import app.reader.control.TtsState;
import app.reader.failedpage.BookController;
import app.reader.failedpage.PageType;
import app.reader.menu.ErrorPageView;
import app.reader.menu.ReaderAccess;

/**
 * 根据当前章节状态显示登录、付费、加载或限免页面
 */
public class PageUpdateTask implements Runnable {
    public final ZLAndroidWidget widget;
    public final BookController bookController;
    public final ReaderController readerController;

    public PageUpdateTask(ZLAndroidWidget widget, BookController bookController, ReaderController readerController) {
        this.widget = widget;
        this.bookController = bookController;
        this.readerController = readerController;
    }
    @Override
    public void run() {
        // Every branch below works on this view, so nothing is shown when it is missing.
        if (ZLAndroidWidget.k(widget) == null) {
            return;
        }
        handleErrorPage();
    }
    
    private void handleErrorPage() {
        ErrorPageView errorPageView = ZLAndroidWidget.k(widget);
        int screenWidth = bookController.pageViewWidth;
        setErrorPageWidth(errorPageView, screenWidth);
        
        ChapterPageInfo pageCache = bookController.chapterPageInfo;
        
        // Requires chapter info plus an unpaid or logged-out state. The case is handled only when
        // a banner host exists; otherwise control falls to the later checks.
        boolean shouldShowRetry = pageCache != null && (bookController.isNotPaid() || bookController.isNotLoggedIn());
        
        if (shouldShowRetry) {
            ReaderBannerHost readerBannerAndFinish = ReaderManager.getInstance(widget.getContext()).bannerHost;
            if (readerBannerAndFinish != null) {
                AdHost adHost = AdHost.DEFAULT;
                // Login wins over payment when both apply. shouldShowRetry already demands one of
                // the two, so DEFAULT never reaches the checks below.
                if (bookController.isNotLoggedIn()) {
                    adHost = AdHost.NOT_LOGIN;
                } else if (bookController.isNotPaid() || bookController.isPayLocked()) {
                    adHost = AdHost.NOT_PAY;
                }
                
                ReadingRecord readingRecord = createReadingRecord();
                
                View.OnClickListener fbReader = readerBannerAndFinish.createClickListener(widget.getContext(), adHost,
                        readingRecord, null);
                
                new FailedRetryAction(this, fbReader, adHost);
                
                if (adHost == AdHost.NOT_LOGIN) {
                    ReaderUsageTracker.log("ZLAndroidWidget", "showFailedRetryView():type = NOT_LOGIN");
                    if (ZLAndroidWidget.l(widget) != null) {
                        ReadPosition readerPosition = getOrCreateReadPosition(pageCache);
                        readerPosition.status = PageStatus.STATUS_NOT_LOGIN;
                        ZLAndroidWidget.l(widget).readPosition = readerPosition;
                        
                        ZLAndroidWidget.l(widget).reset();
                        
                        // Even when show returns false, the method still ends at the return below,
                        // because the NOT_PAY branch cannot match a NOT_LOGIN host.
                        if (ZLAndroidWidget.l(widget).show(readerPosition)) {
                            return;
                        }
                    }
                }
                
                if (adHost == AdHost.NOT_PAY) {
                    ReaderUsageTracker.log("ZLAndroidWidget", "showFailedRetryView():type = NOT_PAY");
                    bookController.onPayRequired();
                    if (ZLAndroidWidget.l(widget) != null) {
                        ReadPosition readPosition = getOrCreateReadPosition(pageCache);
                        readPosition.status = PageStatus.STATUS_NOT_PAY;
                        ZLAndroidWidget.l(widget).readPosition = readPosition;
                        
                        ZLAndroidWidget.l(widget).reset();
                        ZLAndroidWidget.l(widget).show(readPosition);
                    }
                }
                // With a banner host present, this case ends the method even when nothing could be
                // shown.
                return;
            }
        }
        
        // Without a banner host no click listener can be built, so a pay-locked chapter then
        // falls through to the checks below.
        if (pageCache != null && bookController.isPayLocked()
                && ReaderManager.getInstance(widget.getContext()).bannerHost != null) {
            ReaderBannerHost readerBannerAndFinish = ReaderManager.getInstance(widget.getContext()).bannerHost;
            ReadingRecord readingRecord = createReadingRecord();
            
            View.OnClickListener fbReader = readerBannerAndFinish.createClickListener(widget.getContext(),
                    AdHost.NOT_PAY, readingRecord, null);
            
            new PayRetryAction(this, fbReader);
            
            String str = null;
            boolean isDefaultDark = "defaultDark".equals(readerController.getColorProfileName());
            
            if (isDefaultDark) {
                str = bookController.darkModeTip;
            }
            // Without that object, the method returns before onPayRequired; the retry case above
            // calls onPayRequired before its own check.
            if (ZLAndroidWidget.l(widget) == null) {
                return;
            }
            bookController.onPayRequired();
            ReadPosition readPosition = getOrCreateReadPosition(pageCache);
            readPosition.status = PageStatus.STATUS_NOT_PAY;
            ZLAndroidWidget.l(widget).readPosition = readPosition;
            
            ZLAndroidWidget.l(widget).reset();
            ZLAndroidWidget.l(widget).show(readPosition);
            return;
        }
        
        // Load failures are checked before content failures, and each gets its own callback bound
        // to this task.
        if (pageCache != null && pageCache.loadFailed) {
            ErrorPageView errorPageView1 = ZLAndroidWidget.k(widget);
            errorPageView1.showError(bookController.viewTop, bookController.viewHeight, new LoadErrorCallback(this));
            return;
        }
        
        if (pageCache != null && pageCache.contentFailed) {
            ErrorPageView errorPageView1 = ZLAndroidWidget.k(widget);
            errorPageView1.showError(bookController.viewTop, bookController.viewHeight, new ContentErrorCallback(this));
            return;
        }
        
        // Missing content and a chapter title with a filter both lead to the loading page.
        boolean hasTextError = bookController.isContentMissing() || 
                bookController.pageState.type == PageType.CHAPTER_TITLE_HAS_FILTER;
        
        if (hasTextError) {
            // The loading view is logged only while loadingShown is false, not on every refresh.
            if (!ZLAndroidWidget.k(widget).loadingShown) {
                AdLog.log("", "show", "reader_loading",
                        "reader_loading_page", "");
            }
            // Runs only when ZLAndroidWidget.m is false and loadingTipIndex is non-negative. Any
            // pending message 1 is removed before it is posted again with a 1000 ms delay.
            if (!ZLAndroidWidget.m(widget) && ReaderAccess.loadingTipIndex >= 0) {
                ZLAndroidWidget.n(widget).removeMessages(1);
                final int MESSAGE_DELAY = 1000;
                ZLAndroidWidget.n(widget).sendEmptyMessageDelayed(1, MESSAGE_DELAY);
                ZLAndroidWidget.b(widget, true);
            }
            ZLAndroidWidget.k(widget).showLoading(null, bookController.viewTop,
                    bookController.viewHeight, new LoadingPageCallback(this));
            int xiajiaState = ReaderAccess.soldOutState;
            // Sold-out states 2 and 3 notify the banner host and, unless skipSoldOutNotice is set,
            // handle text-to-speech for this chapter.
            if (xiajiaState == 2 || xiajiaState == 3) {
                ReaderBannerHost readerBannerAndFinish = ReaderManager.getInstance(widget.getContext()).bannerHost;
                if (readerBannerAndFinish != null) {
                    readerBannerAndFinish.sendEvent("NOTIFY_LEGAL_READER_XIAJIA_CHAPTER_SHOW",
                            null);
                }
                if (ReaderFlags.skipSoldOutNotice) {
                    return;
                }
                StringUtils.append("--- find sold out page index = ").append(readerController.getCurrentChapterIndex()).toString();
                TtsState.ensureInstance();
                boolean isTtsEnabled = ReaderAccess.isTtsEnabled();
                
                if (isTtsEnabled) {
                    int currentIndex = readerController.getCurrentChapterIndex();
                    TtsState b2 = TtsState.instance;
                    // Acts only when the current chapter is the one marked sold out. The mark is
                    // reset to -1 so the notice is not repeated, and the fixed notice is spoken
                    // unless speech is already running. The pending index and listener are then
                    // cleared.
                    if (currentIndex == b2.soldOutChapterIndex) {
                        b2.soldOutChapterIndex = -1;
                        ReaderPageFlow temp = readerController.ttsListener;
                        if (temp != null) {
                            boolean isTtsSpeaking = b2.speaking;
                            if (!isTtsSpeaking) {
                                long delay = VoicePlayManager.SKIP_TOKEN;
                                ((TtsPositionListener) temp).speak(",因部分内容不符合国家相关法律法规要求，本章已下架，即将为您朗读下一章未下架内容", delay);
                            }
                            readerController.ttsPendingIndex = -1;
                            readerController.ttsListener = null;
                            readerController.ttsPendingIndex = -1;
                        }
                    }
                }
            }
            return;
        }
        
        // Limited-free is the last case; when it does not apply, only the width adjustment above
        // has taken effect.
        if (!bookController.isLimitFree()) {
            return;
        }
        
        int limitFreeBookId = bookController.pageState.limitFreeBookId;
        ChapterPageInfo pageCache2 = bookController.chapterPageInfo;
        ErrorPageView errorPageView3 = ZLAndroidWidget.k(widget);
        int currentPage = bookController.currentPage;
        int endPage = bookController.endPage;
        LimitFreeCallback w = new LimitFreeCallback(this);
        LimitFreeResultCallback x = new LimitFreeResultCallback(this, limitFreeBookId, null);
        
        // Shows the limited-free view for the book id from pageState, with the page range, volume
        // and chapter ids, and two callbacks bound to this task.
        errorPageView3.showLimitFree(limitFreeBookId, null, currentPage, endPage, w,
                bookController.volumeId, bookController.chapterId, x);
    }
    
    /**
     * 设置错误页面宽度
     * @param errorPageView 错误页面视图
     * @param screenWidth 宽度
     */
    private void setErrorPageWidth(ErrorPageView errorPageView, int screenWidth) {
        // Each view is resized only if present; the content view keeps its other layout parameters
        // and changes only its width.
        if (errorPageView.titleView != null) {
            errorPageView.titleView.setWidth(screenWidth);
        }
        if (errorPageView.contentView != null) {
            ViewGroup.LayoutParams layoutParams = errorPageView.contentView.getLayoutParams();
            layoutParams.width = screenWidth;
            errorPageView.contentView.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * 创建ReadingRecord对象
     * @return ReadingRecord对象，当前没有书籍时为null
     */
    private ReadingRecord createReadingRecord() {
        ReadingRecord readingRecord = null;
        if (readerController.currentBook != null) {
            readingRecord = readerController.currentBook.createBookInfo();
        }
        // Called even when no book is open and null is returned.
        readerController.onBookInfoRequested();
        return readingRecord;
    }
    
    /**
     * 获取当前章节的ReadPosition，没有时使用默认位置
     * @param pageCache 章节页面信息
     * @return ReadPosition对象
     */
    private ReadPosition getOrCreateReadPosition(ChapterPageInfo pageCache) {
        // Callers check that pageCache is non-null first. A missing position for the current
        // chapter falls back to defaultPosition.
        ReadPosition readPosition = pageCache.getPosition(readerController.getCurrentChapterIndex());
        if (readPosition == null) {
            readPosition = pageCache.defaultPosition;
        }
        return readPosition;
    }
}
