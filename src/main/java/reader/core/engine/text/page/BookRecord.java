/*
 * Adds book-level state to a page view: the ProgressTracker of the open book, the status answers
 * that the login, pay, loading and failure pages need, and the geometry of the status page. Each
 * status check asks the tracker about the chapter that the subclass reports through
 * getChapterInfo, so the answers follow whatever chapter is shown at call time. layoutStatusPage
 * must run before the button fields, pageInfo and chapterTitle hold anything.
 */
package reader.core.engine.text.page;

import app.reader.cache.CacheStatus;
import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.PageView;
import reader.ui.text.model.page.ChapterInfo;
import reader.ui.text.model.page.PageElementType;

/**
 * A view of one book: the loaded state of the book it shows, and when the current reading
 * session began and ended (uptime ms, 0 when none).
 */
public abstract class BookRecord extends PageView {
    /**
     * Static, so one session start and end are shared by all views.
     */
    public static long readStartTime;
    public static long readEndTime;

    public ProgressTracker progressTracker;

    /**
     * Where the status page (shown while the chapter shown has no page) puts its buttons, in px, as
     * layoutStatusPage last laid it out: the buttons' width, and each button's left and bottom
     * margin (retry: errorCode and errorSubCode; change source: textWidth and textHeight; report:
     * lineCount and lineLimit).
     */
    public int viewWidth;
    public int errorCode;
    public int errorSubCode;
    public int textWidth;
    public int textHeight;
    public int lineCount;
    public int lineLimit;
    /**
     * The chapter the status page is for, with its page state, and its title.
     */
    public ChapterInfo pageInfo;
    public String chapterTitle;
    /**
     * Set once the pay page of the book was shown.
     */
    public boolean paymentShown;

    /**
     * The chapter shown now (its index and id).
     */
    public abstract ChapterInfo getChapterInfo();

    /**
     * Null without a tracker, so every status check below then gives false.
     */
    private CacheStatus getCacheStatus() {
        return progressTracker != null ? progressTracker.getCacheStatus(getChapterInfo().chapterIndex) : null;
    }

    public boolean needsLogin() {
        return getCacheStatus() == CacheStatus.FAILED_LOGIN_ERROR;
    }

    public boolean needsPay() {
        return getCacheStatus() == CacheStatus.FAILED_PAY_ERROR;
    }

    /**
     * The chapter shown is the preview of a chapter that is still to be bought.
     */
    public boolean isPayPending() {
        return getCacheStatus() == CacheStatus.FAILED_PAY_PREVIEW;
    }

    /**
     * The chapter shown has no text yet and no failure: it is asked for, or still to be.
     */
    public boolean isLoading() {
        CacheStatus status = getCacheStatus();
        // EMPTY counts too, so a chapter not yet asked for also shows as loading.
        return status == CacheStatus.LOADING || status == CacheStatus.EMPTY;
    }

    /**
     * The chapter shown is in the chapter list but its text could not be had from its source.
     */
    public boolean isChapterIndexed() {
        CacheStatus status = getCacheStatus();
        return status == CacheStatus.FAILED_DATA_ERROR || status == CacheStatus.FAILED_UNKNOWN_ERROR;
    }

    public void markPaymentShown() {
        paymentShown = true;
    }

    /**
     * Lays the status page of the chapter shown out on a page of width x height: the buttons are
     * half the page wide and centred, the retry and change-source buttons at the middle, the report
     * button below them.
     */
    public void layoutStatusPage(int width, int height) {
        // Example: 1080 x 1920 gives buttons 540 wide with left margin 270, bottom margin 960 for
        // retry and change source, and 720 for report.
        viewWidth = width / 2;
        errorCode = (width - viewWidth) / 2;
        errorSubCode = height / 2;
        textWidth = errorCode;
        textHeight = errorSubCode;
        lineCount = errorCode;
        lineLimit = height * 3 / 8;
        ChapterInfo chapter = getChapterInfo();
        // Without a tracker the status defaults to EMPTY, so it is never null at the ordinal check
        // below.
        CacheStatus status = progressTracker != null ? getCacheStatus() : CacheStatus.EMPTY;
        if (status == CacheStatus.READY) {
            chapter.state = PageElementType.Ready;
        } else if (status == CacheStatus.FAILED_LOGIN_ERROR) {
            chapter.state = PageElementType.Failed_Login;
        } else if (status == CacheStatus.FAILED_PAY_ERROR || status == CacheStatus.FAILED_PAY_PREVIEW) {
            chapter.state = PageElementType.Failed_Pay;
        } else if (status.ordinal() >= CacheStatus.FAILED_NETWORK_DATA_ERROR.ordinal()) {
            chapter.state = PageElementType.Failed_Data;
        }
        pageInfo = chapter;
        // The title is looked up by the index of the same ChapterInfo, so it always matches
        // pageInfo.
        chapterTitle = progressTracker != null ? progressTracker.getChapterName(chapter.chapterIndex) : null;
    }
}
