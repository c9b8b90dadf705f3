/*
 * Static mark of the scroll-list item read aloud last.
 */
package app.reader.ui.view;

/**
 * The scroll list's read-aloud mark: the list item read aloud last, which the list shows marked
 * until read-aloud stops and the list is refreshed.
 */
public final class ShiftPageState {

    /**
     * The list item read aloud last, -1 for none.
     */
    public static volatile int readingItem = -1;

    private ShiftPageState() {
    }

    /**
     * Puts the mark back to -1, no item.
     */
    public static void reset() {
        readingItem = -1;
    }
}
