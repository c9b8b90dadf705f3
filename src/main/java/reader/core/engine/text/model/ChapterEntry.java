/*
 * Holds a chapter's metadata and text, and maps between char indexes and elements.
 * getElementStarts builds each paragraph's table of element starts on first use and caches it by
 * paragraph index. charIndex and elementAt both read that table and clamp their input to it. The
 * cache is never cleared, so the tables assume a paragraph's text stays the same once loaded.
 */
package reader.core.engine.text.model;

import java.util.ArrayList;
import java.util.List;

import app.novel.book.model.RequestMeta;

/**
 * One chapter of a book's chapter list: its id, title, status (2 and 3: taken off the shelf) and,
 * once loaded, its paragraphs. A paragraph is cut into elements: a run of letters or digits is one
 * element, every other character (a CJK character, a space, a mark) is one element of its own.
 */
public class ChapterEntry {
    public String chapterId;
    public String title;
    public String extraJson;
    public int status;
    /**
     * The request data the chapter came with from its server; null for a chapter of a file.
     */
    public RequestMeta requestMeta;
    /**
     * The chapter's text, one string per paragraph; null until the chapter is loaded.
     */
    public volatile List<String> paragraphs;

    /**
     * Indexed by paragraph; a slot stays null until its paragraph is first asked for.
     */
    private final ArrayList<int[]> elementStarts = new ArrayList<>();

    public ChapterEntry(String chapterId, String title) {
        this.chapterId = chapterId;
        this.title = title;
    }

    public boolean isLoaded() {
        return paragraphs != null;
    }

    /**
     * The count of non-blank characters in the chapter, 0 before it is loaded.
     */
    public int getWordCount() {
        // The volatile list is read once, so a list swapped in on another thread cannot change
        // lists partway through the count.
        List<String> text = paragraphs;
        int count = 0;
        if (text != null) {
            for (String paragraph : text) {
                for (int i = 0; i < paragraph.length(); i++) {
                    if (!Character.isWhitespace(paragraph.charAt(i))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * The text of range {paragraph, from char, to char}.
     */
    public String extract(int[] range) {
        // Needs the chapter loaded and a valid range; the span is half-open, from range[1]
        // inclusive to range[2] exclusive.
        return paragraphs.get(range[0]).substring(range[1], range[2]);
    }

    /**
     * The char index at which each element of the paragraph starts, plus the paragraph's length
     * at the end.
     */
    public synchronized int[] getElementStarts(int paragraph) {
        // Pads the cache with nulls up to this paragraph so that set can index it; the chapter
        // must be loaded and the paragraph index must be in range.
        while (elementStarts.size() <= paragraph) {
            elementStarts.add(null);
        }
        int[] starts = elementStarts.get(paragraph);
        if (starts == null) {
            String text = paragraphs.get(paragraph);
            // There is at most one element per char plus the end entry, so length + 1 always holds
            // them all.
            int[] buffer = new int[text.length() + 1];
            int count = 0;
            int i = 0;
            while (i < text.length()) {
                buffer[count++] = i;
                // A run forms only from letters or digits below 0x2E80; any char from 0x2E80 up is
                // its own element. For example, "ab 12" gives starts 0, 2, 3, 5.
                if (Character.isLetterOrDigit(text.charAt(i)) && text.charAt(i) < 0x2E80) {
                    while (i < text.length() && Character.isLetterOrDigit(text.charAt(i)) && text.charAt(i) < 0x2E80) {
                        i++;
                    }
                } else {
                    i++;
                }
            }
            // The closing entry holds the paragraph's length, so an empty paragraph gives {0}.
            buffer[count++] = text.length();
            starts = new int[count];
            System.arraycopy(buffer, 0, starts, 0, count);
            elementStarts.set(paragraph, starts);
        }
        return starts;
    }

    /**
     * The char index in its paragraph of (paragraph, element, char), kept within the paragraph.
     */
    public int charIndex(int paragraph, int element, int offset) {
        int[] starts = getElementStarts(paragraph);
        // The element is clamped to the table, end entry included, and the result is clamped to
        // 0..length. With starts {0,2,3,5}, element 9 with offset 1 gives 5 + 1, clamped to 5.
        int index = starts[Math.max(0, Math.min(element, starts.length - 1))] + offset;
        return Math.max(0, Math.min(index, starts[starts.length - 1]));
    }

    /**
     * The element holding the char at index, and the char's offset in it: {element, offset}.
     */
    public int[] elementAt(int paragraph, int charIndex) {
        int[] starts = getElementStarts(paragraph);
        int element = 0;
        // A linear scan that never picks the end entry, so an index at or past the end maps to the
        // last element. With starts {0,2,3,5}, index 4 gives {2, 1} and index 7 gives {2, 4}; a
        // negative index gives {0, 0}.
        while (element + 1 < starts.length - 1 && starts[element + 1] <= charIndex) {
            element++;
        }
        return new int[]{element, Math.max(0, charIndex - starts[element])};
    }
}
