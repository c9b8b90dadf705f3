/*
 * ChapterInfo subclass that the vertical list fills for each item. It starts as a placeholder, and
 * toString joins chapter, text position, page number and state with colons.
 */
package app.reader.failedpage;

import java.util.ArrayList;

import reader.core.engine.text.view.PageInfo;
import reader.ui.text.model.page.ChapterInfo;

/**
 * One item of the vertical page list as the page list builds it: besides what a ChapterInfo holds
 * (chapter, state, start and end), where its text starts (chapterOffset "paragraph:element:char",
 * paragraphIndex its paragraph), its text (paragraph, also the key of its bitmap), its lines and
 * its size.
 */
public class ChapterPage extends ChapterInfo {
    public String chapterOffset;
    public int paragraphIndex;
    /**
     * A placeholder's paragraph is empty (index -1).
     */
    public Paragraph paragraph = new Paragraph(-1, -1, false, null);
    public ArrayList<PageInfo.Line> lines;
    public int pageHeight;
    public int textLength;
    /**
     * Set while the page must be loaded again; a jump to it then marks it with load state 2.
     */
    public boolean needsRefresh;
    public int loadState;

    public ChapterPage() {
        super(-1, null);
    }

    @Override
    public String toString() {
        // Example: chapter 3, paragraphIndex 12 and page 4 give "3:12:4:" followed by state; a
        // fresh placeholder's page part is -1.
        return chapterIndex + ":" + paragraphIndex + ":" + paragraph.getIndex() + ":" + state;
    }
}
