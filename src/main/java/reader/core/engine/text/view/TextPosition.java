/*
 * Immutable place in a book with a total order: compareTo ranks by chapter, then paragraph,
 * element and offset, and equals and hashCode use the same four fields, so positions work as
 * sorted or hashed keys.
 */
package reader.core.engine.text.view;

/**
 * A place in a book: chapter, paragraph, element (word or character) and char within the
 * element.
 */
public final class TextPosition implements Comparable<TextPosition> {
    public final int chapterIndex;
    public final int paragraph;
    public final int element;
    public final int offset;

    public TextPosition(int chapterIndex, int paragraph, int element, int offset) {
        this.chapterIndex = chapterIndex;
        this.paragraph = paragraph;
        this.element = element;
        this.offset = offset;
    }

    /**
     * A place within the chapter shown (chapterIndex -1).
     */
    public TextPosition(int paragraph, int element, int offset) {
        // Chapter -1 sorts before every real chapter, so such a position compares less than any
        // position with chapterIndex 0 or more.
        this(-1, paragraph, element, offset);
    }

    public static TextPosition create(int paragraph, int element, int offset) {
        return new TextPosition(paragraph, element, offset);
    }

    /**
     * Returns the chapter index as text, for example "3", or "-1" for a position made with the
     * three-argument constructor.
     */
    public String getChapterKey() {
        return String.valueOf(chapterIndex);
    }

    @Override
    public int compareTo(TextPosition other) {
        if (chapterIndex != other.chapterIndex) {
            // Explicit comparisons rather than subtraction keep the sign right even for extreme
            // ints; for example (0,5,2,9) < (0,5,3,0), because element decides before offset.
            return chapterIndex < other.chapterIndex ? -1 : 1;
        }
        if (paragraph != other.paragraph) {
            return paragraph < other.paragraph ? -1 : 1;
        }
        if (element != other.element) {
            return element < other.element ? -1 : 1;
        }
        return Integer.compare(offset, other.offset);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextPosition && compareTo((TextPosition) other) == 0;
    }

    @Override
    public int hashCode() {
        return ((chapterIndex * 31 + paragraph) * 31 + element) * 31 + offset;
    }

    @Override
    public String toString() {
        // Four colon-separated fields, for example "2:14:3:0".
        return chapterIndex + ":" + paragraph + ":" + element + ":" + offset;
    }
}
