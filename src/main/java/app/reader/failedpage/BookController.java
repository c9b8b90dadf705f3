package app.reader.failedpage;

import reader.ui.text.engine.page.PageIndex;

/**
 * The book view as the page turn asks it: the page before, shown or after the page shown.
 */
public interface BookController {
    /**
     * The page at index, or null when there is none (the book's start or end, a chapter not
     * loaded).
     */
    PageCache getPage(PageIndex index);
}
