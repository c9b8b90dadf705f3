package app.reader.menu;

import app.novel.book.model.ChapterItem;

/**
 * Callback interface for chapter selection events.
 */
public interface ChapterSelectCallback {
    /**
     * Called when the user selects a chapter from the list.
     *
     * @param chapter the selected {@link ChapterItem}
     */
    void onChapterSelected(ChapterItem chapter);
}
