/*
 * Holds the result of laying out one page: the start position (stored twice, as position and
 * start), an end that is filled in later, and the ordered lines that make up the page.
 */
package reader.core.engine.text.view;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: where it starts (position, the same as start) and ends, and its
 * lines.
 */
public class PageInfo {
    public final TextPosition position;
    public final TextPosition start;
    /**
     * Left null by the constructor and not final, so it is set after the page object is made.
     */
    public TextPosition end;
    /**
     * Starts empty and is filled after construction; the list object itself is never replaced.
     */
    public final List<Line> lines = new ArrayList<>();

    public PageInfo(TextPosition start) {
        this.position = start;
        this.start = start;
    }

    /**
     * The chars [from, to) of one paragraph that fill one line.
     */
    public static final class Line {
        public final int paragraph;
        public final int from;
        public final int to;

        public Line(int paragraph, int from, int to) {
            this.paragraph = paragraph;
            this.from = from;
            this.to = to;
        }
    }
}
