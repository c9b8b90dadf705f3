/*
 * Holds the chapter entries in a mutable list; getChapter gives null rather than throwing for an
 * index outside it.
 */
package reader.core.engine.text.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapters in reading order.
 */
public class ChapterListData {
    public final List<ChapterEntry> chapters = new ArrayList<>();

    public ChapterEntry getChapter(int index) {
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }
}
