/*
 * Holds one shared font size level, created lazily on the first getInstance call and seeded then
 * from the reader's font option; later changes to that option reach it only through setFontSize.
 */
package engine.core.reader.text.element.style;

import reader.ui.text.model.page.font.FontSettings;

/**
 * The font size level that the text size menu last applied. It starts at the reader's font size
 * level; the menu compares a new bar position with it to tell an increase from a decrease.
 */
public final class FontSizeManager {
    private static FontSizeManager ourInstance;

    private int fontSize;

    private FontSizeManager() {
        fontSize = FontSettings.getInstance().fontOption.getValue();
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized FontSizeManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new FontSizeManager();
        }
        return ourInstance;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
