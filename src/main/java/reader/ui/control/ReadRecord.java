/*
 * Pairs a line's chapter entry with its character range.
 */
package reader.ui.control;

import reader.core.engine.text.model.ChapterEntry;

/**
 * One line of the page shown: the chapter it is from and its range {paragraph, from char, to
 * char}; content.extract(range) is the line's text.
 */
public class ReadRecord {
    public final ChapterEntry content;
    /**
     * Three ints in the order paragraph, first char, last char. The array is held as given, not
     * copied.
     */
    public final int[] range;

    public ReadRecord(ChapterEntry content, int[] range) {
        this.content = content;
        this.range = range;
    }
}
