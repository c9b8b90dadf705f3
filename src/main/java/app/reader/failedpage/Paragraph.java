/*
 * Page record used as a bitmap key: chapter, page number and end flag are fixed, while the text
 * can be released without changing the object itself.
 */
package app.reader.failedpage;

import java.util.List;

/**
 * The text of one page of the vertical page list: its number in the chapter and its lines. A
 * placeholder page has none. It is the key under which the page's bitmap is kept.
 */
public class Paragraph {

    /**
     * The lines of a page as text.
     */
    public static final class Text {
        public final List<String> lines;

        public Text(List<String> lines) {
            this.lines = lines;
        }

        public String getText(int line) {
            // An out-of-range line number, negative or past the end, gives an empty string instead
            // of throwing.
            return line >= 0 && line < lines.size() ? lines.get(line) : "";
        }
    }

    public final int chapterIndex;
    /**
     * The page's number in its chapter; -1 for a placeholder.
     */
    public final int index;
    /**
     * True for the chapter's last page.
     */
    public final boolean end;
    /**
     * Volatile, so a release on one thread is seen by readers on others; null once released.
     */
    public volatile Text content;

    public Paragraph(int chapterIndex, int index, boolean end, Text content) {
        this.chapterIndex = chapterIndex;
        this.index = index;
        this.end = end;
        this.content = content;
    }

    public boolean isEmpty() {
        // Any negative index counts as a placeholder, not only -1.
        return index < 0;
    }

    public boolean isEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Drops the page's text; its place in the list stays.
     */
    public void release() {
        content = null;
    }
}
