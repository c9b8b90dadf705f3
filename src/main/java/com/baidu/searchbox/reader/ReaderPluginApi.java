/*
 * A stateless singleton: each method forwards to ReaderManager.sInstance and returns its answer
 * unchanged, so results describe whatever book that manager has open at the time of the call.
 */
package com.baidu.searchbox.reader;

import app.novel.book.model.ReaderManager;

/**
 * The reader calls a plugin may make by name (ReaderManager.dispatchMethod): the open book's
 * title, chapter and chapter count, a jump to a chapter, and night mode.
 */
public final class ReaderPluginApi {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final ReaderPluginApi INSTANCE = new ReaderPluginApi();

    public static ReaderPluginApi getInstance() {
        return INSTANCE;
    }

    public String getBookTitle() {
        return ReaderManager.sInstance.getBookTitle();
    }

    public int getCurrentChapterIndex() {
        return ReaderManager.sInstance.getCurrentChapterIndex();
    }

    public int getChapterCount() {
        return ReaderManager.sInstance.getChapterCount();
    }

    public void jumpToChapter(int chapterIndex) {
        // The index is passed on unchecked; handling its range is left to the manager.
        ReaderManager.sInstance.jumpToChapter(chapterIndex);
    }

    public boolean isNightMode() {
        return ReaderManager.sInstance.isNightMode();
    }
}
