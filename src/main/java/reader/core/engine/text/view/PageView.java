/*
 * Abstract base that each paged view extends: callers ask for the page number and whether a turn
 * is possible in a given ReaderMode, ask for a turn, and pass a canvas with a width and height to
 * draw into.
 */
package reader.core.engine.text.view;

import android.graphics.Canvas;

import reader.core.engine.base.view.ReaderMode;

/**
 * A view the page widget shows: it draws a page at the widget's size and turns pages.
 */
public abstract class PageView {

    /**
     * The page's number within its chapter (0 is the first), -1 when there is none.
     */
    public abstract int getPageNumber(ReaderMode mode);

    public abstract boolean canTurnPage(ReaderMode mode);

    /**
     * Moves to the next (forward) or previous page; false when there is none.
     */
    public abstract boolean turnPage(boolean forward);

    public abstract void paint(Canvas canvas, int width, int height);
}
