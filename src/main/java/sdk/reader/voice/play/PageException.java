/*
 * Checked exception with a fixed message, so callers must catch it or declare it.
 */
package sdk.reader.voice.play;

/**
 * Thrown when read-aloud meets a page element that is neither text nor silent (an image, an ad).
 */
public class PageException extends Exception {
    public PageException() {
        super("element is not text");
    }
}
