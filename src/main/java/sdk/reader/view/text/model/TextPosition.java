/*
 * Mutable read-aloud cursor. A reader element e becomes item e + 1, and getElementIndex, moveTo
 * and compareTo map back with item - 1, so both sides agree on where the cursor stands. Chapter
 * text comes from the controller's chapter source, found through ApplicationHolder; without it the
 * cursor has no model and every paragraph counts as empty.
 */
package sdk.reader.view.text.model;

import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.text.model.ProgressTracker;
import sdk.novel.reader.api.instance.ApplicationHolder;

/**
 * A cursor that walks the elements of a chapter for read-aloud. Each paragraph is walked as its
 * start mark (item 0, silent) and then its elements (items 1..n); getElement hands out the item
 * at the cursor and steps past it, so the cursor always stands before the next item to read.
 */
public class TextPosition {
    public TextCursor cursor;
    /**
     * The item the cursor stands before: 0 the paragraph's start mark, i the element i - 1.
     */
    public int item;
    /**
     * Chars of the element at the cursor that lie before it (a page may start inside a word).
     */
    public int charOffset;

    /**
     * Copy constructor; a null source leaves the cursor null, item 0 and the offset 0.
     */
    public TextPosition(TextPosition other) {
        if (other != null) {
            cursor = other.cursor;
            item = other.item;
            charOffset = other.charOffset;
        }
    }

    /**
     * At the start of the cursor's paragraph.
     */
    public TextPosition(TextCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * At a position of the reader (a page's start or end), in the chapter the reader has loaded.
     */
    public TextPosition(reader.core.engine.text.view.TextPosition position) {
        // A null position leaves the cursor null, which the other methods treat as the end of the
        // text.
        if (position == null) {
            return;
        }
        ProgressTracker tracker = null;
        Object controller = ApplicationHolder.instance;
        if (controller instanceof ActionRegistry) {
            tracker = ((ActionRegistry) controller).getChapterSource();
        }
        // The entry is null when no controller implements ActionRegistry or it has no chapter
        // source, but the chapter and paragraph indexes are still kept for comparing.
        cursor = new TextCursor(tracker != null ? tracker.getChapter(position.chapterIndex) : null,
                position.chapterIndex, position.paragraph);
        // Example: reader element 4 at offset 2 gives item 5 and charOffset 2.
        item = position.element + 1;
        charOffset = position.offset;
    }

    /**
     * Keeps the cursor within its paragraph after the chapter's text changed.
     */
    public void refresh() {
        if (cursor == null) {
            return;
        }
        int count = cursor.getElementCount();
        // Items run from 0 to count + 1, where count + 1 means past the last element. Example: a
        // paragraph cut from 10 to 6 elements moves item 11 to 7.
        if (item > count + 1) {
            item = count + 1;
            charOffset = 0;
        }
    }

    public boolean isStartOfParagraph() {
        return item == 0;
    }

    public boolean isEndOfParagraph() {
        // A missing cursor counts as the end, so loops over a missing chapter stop at once.
        return cursor == null || item > cursor.getElementCount();
    }

    public boolean isEndOfText() {
        // True only at the end of the last paragraph, or when there is no cursor.
        return cursor == null || isEndOfParagraph() && cursor.paragraph + 1 >= cursor.getParagraphCount();
    }

    public boolean nextParagraph() {
        // Stays put and returns false on the last paragraph.
        if (cursor == null || cursor.paragraph + 1 >= cursor.getParagraphCount()) {
            return false;
        }
        cursor = new TextCursor(cursor.model, cursor.chapterIndex, cursor.paragraph + 1);
        item = 0;
        charOffset = 0;
        return true;
    }

    /**
     * Moves onto the next whole word: off a paragraph's start mark, or past the rest of a word
     * the cursor stands inside.
     */
    public void nextWord() {
        // From the start mark it moves to item 1, and from inside a word it steps to the next
        // item. A cursor past the start mark with offset 0 does not move.
        if (item == 0) {
            item = 1;
        } else if (charOffset > 0) {
            item++;
            charOffset = 0;
        }
    }

    /**
     * The item at the cursor, the cursor stepping past it; a SilentElement for a paragraph's
     * start or end.
     */
    public PageElement getElement() {
        // At a paragraph's end it returns a silent element without moving, so repeated calls there
        // keep returning silent elements until nextParagraph is called.
        if (cursor == null || item == 0 || isEndOfParagraph()) {
            if (item == 0) {
                item = 1;
            }
            return new SilentElement();
        }
        String text = cursor.getElementText(item - 1);
        // Only an offset inside the word trims it; example: "reading" at offset 3 gives "ding".
        if (charOffset > 0 && charOffset < text.length()) {
            text = text.substring(charOffset);
        }
        // Stepping past resets the offset to 0, so any item after this one is read whole.
        item++;
        charOffset = 0;
        return new TextElement(text);
    }

    public int getParagraphIndex() {
        return cursor != null ? cursor.paragraph : -1;
    }

    public int getElementIndex() {
        // Gives -1 while the cursor is on the start mark.
        return item - 1;
    }

    /**
     * Moves within the current paragraph only; the cursor's paragraph stays the same.
     */
    public void moveTo(int element, int charIndex) {
        item = element + 1;
        charOffset = charIndex;
    }

    /**
     * Order against a reader position: negative before it, 0 at it, positive after it.
     */
    public int compareTo(reader.core.engine.text.view.TextPosition position) {
        // If either side is missing, the positions count as equal, so reached holds and beyond
        // does not.
        if (cursor == null || position == null) {
            return 0;
        }
        // A negative chapter index on the reader position skips the chapter check, so only
        // paragraphs and elements are compared.
        if (cursor.chapterIndex != position.chapterIndex && position.chapterIndex >= 0) {
            return cursor.chapterIndex < position.chapterIndex ? -1 : 1;
        }
        if (cursor.paragraph != position.paragraph) {
            return cursor.paragraph < position.paragraph ? -1 : 1;
        }
        // Example: in the same paragraph, element 3 against element 4 gives -1 whatever the
        // offsets are.
        if (getElementIndex() != position.element) {
            return getElementIndex() < position.element ? -1 : 1;
        }
        return Integer.compare(charOffset, position.offset);
    }

    public boolean reached(reader.core.engine.text.view.TextPosition position) {
        // A null position gives false.
        return position != null && compareTo(position) >= 0;
    }

    public boolean beyond(reader.core.engine.text.view.TextPosition position) {
        return position != null && compareTo(position) > 0;
    }

    public boolean reached(TextPosition other) {
        if (other == null || other.cursor == null || cursor == null) {
            return false;
        }
        // Turns the other cursor into a reader position with its element index and offset, so the
        // same ordering rules apply.
        return compareTo(new reader.core.engine.text.view.TextPosition(other.cursor.chapterIndex,
                other.cursor.paragraph, other.getElementIndex(), other.charOffset)) >= 0;
    }
}
