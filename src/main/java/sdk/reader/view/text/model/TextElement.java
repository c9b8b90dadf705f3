/*
 * Immutable holder of one element's text; toString returns that text, so the element prints as the
 * words that are read.
 */
package sdk.reader.view.text.model;

/**
 * A word, or a character that is not a letter or digit, of a paragraph.
 */
public class TextElement extends PageElement {
    public final String text;

    public TextElement(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
