/*
 * Mutable record of one page, and every new page starts in the Loading state with no start or end
 * position. Code that fills the page sets the position fields and the state directly.
 */
package reader.ui.text.model.page;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.HyperLinkTextManager;

import reader.core.engine.text.view.TextPosition;

/**
 * One page of the page list: its chapter (index and id), its state, where it starts and ends, and
 * the keyword links shown on it.
 */
public class ChapterInfo {
    /**
     * Set once the page's chapter is known (a placeholder page gets it after it is made).
     */
    public int chapterIndex;
    public final String chapterId;
    public PageElementType state = PageElementType.Loading;
    public TextPosition startPosition;
    public TextPosition endPosition;
    /**
     * The field is final, so the list is filled or cleared in place rather than replaced, and
     * every holder of it sees the same entries.
     */
    public final List<HyperLinkTextManager.HyperText> links = new ArrayList<>();

    public ChapterInfo(int chapterIndex, String chapterId) {
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
    }
}
