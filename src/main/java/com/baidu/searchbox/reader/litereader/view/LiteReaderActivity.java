/*
 * Exposes public fields that other code sets and this activity only reads back through its
 * getters; it never changes them itself. The defaults mean nothing is known yet: page index -1, no
 * page info or chapter, menu hidden, reader not resumed.
 */
package com.baidu.searchbox.reader.litereader.view;

import org.velnonor.fbreader.book.Book;

import app.novel.book.model.ReadingRecord;
import reader.core.engine.base.view.ReaderMode;
import reader.core.engine.text.view.PageInfo;
import reader.ui.text.model.page.ChapterInfo;
import reader.ui.text.model.page.PageElementType;
import sdk.novel.reader.api.ReaderBaseActivity;

/**
 * The lite reader's activity as the reader controller asks it: the page it shows and whether its
 * menu is open. (ReaderManager.openLiteReader starts it by name; the lite reader's own pages are
 * not part of this program.)
 */
public class LiteReaderActivity extends ReaderBaseActivity {

    public int currentPageIndex = -1;
    public PageInfo pageInfo;
    public boolean menuVisible;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * What read-aloud asks of the lite reader: the chapter shown and its load state, the book,
     * and whether the page is in front. The lite reader's own pages keep these up to date.
     */
    public ChapterInfo chapterInfo;
    public PageElementType loadState;
    public ReadingRecord readingRecord;
    public Book book;
    public boolean readerResumed;

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public int getChapterIndex() {
        // -1 when no chapter is set, the same sentinel the page index uses; otherwise the
        // chapter's own index.
        return chapterInfo != null ? chapterInfo.chapterIndex : -1;
    }

    public PageElementType getLoadState() {
        return loadState;
    }

    public ReadingRecord getReadingRecord() {
        return readingRecord;
    }

    public Book getBook() {
        return book;
    }

    public boolean isReaderResumed() {
        return readerResumed;
    }

    /**
     * The lite reader turns its own pages; from here none can be turned.
     */
    public boolean canTurnPage(ReaderMode mode) {
        // Always false whatever the mode, so read-aloud cannot advance pages through this
        // activity.
        return false;
    }

    public void nextPage() {
    }

    /**
     * Runs task on the main thread after delayMillis.
     */
    public void postDelayedRunnable(Runnable task, long delayMillis) {
        // Needs the window's decor view, so call it after the activity is created; the task runs
        // on the main thread, where it may touch views.
        getWindow().getDecorView().postDelayed(task, delayMillis);
    }

    public void stopSpeech() {
    }

    public void updateSpeechMenu() {
    }

    public void finishSpeech() {
    }
}
