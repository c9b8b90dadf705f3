/*
 * Immutable pointer to one paragraph of a ChapterEntry. It reads the paragraph's text and element
 * boundaries from the entry on each call, and counts zero paragraphs while the entry is missing or
 * not loaded.
 */
package sdk.reader.view.text.model;

import reader.core.engine.text.model.ChapterEntry;

/**
 * A paragraph of a loaded chapter.
 */
public class TextCursor {
    public final ChapterEntry model;
    public final int chapterIndex;
    public final int paragraph;

    public TextCursor(ChapterEntry model, int chapterIndex, int paragraph) {
        this.model = model;
        this.chapterIndex = chapterIndex;
        this.paragraph = paragraph;
    }

    public int getParagraphCount() {
        return model != null && model.isLoaded() ? model.paragraphs.size() : 0;
    }

    /**
     * The number of elements (words and other characters) of the paragraph.
     */
    public int getElementCount() {
        if (paragraph < 0 || paragraph >= getParagraphCount()) {
            return 0;
        }
        // The starts array holds one more boundary than there are elements: starts {0, 5, 6, 11}
        // gives 3 elements.
        return model.getElementStarts(paragraph).length - 1;
    }

    public String getElementText(int element) {
        // Precondition: element lies in 0..count-1. In the example above, element 1 is
        // substring(5, 6).
        int[] starts = model.getElementStarts(paragraph);
        return model.paragraphs.get(paragraph).substring(starts[element], starts[element + 1]);
    }
}
