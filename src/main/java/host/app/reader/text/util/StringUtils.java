/*
 * Checks whether a text starts with a quote that closes later in the same text.
 */
package host.app.reader.text.util;

/**
 * Text checks of read-aloud.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the text opens a quote (“ or ") and closes it again after the opening.
     */
    public static boolean isClosedQuote(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char open = text.charAt(0);
        if (open == '“') {
            return text.indexOf('”', 1) != -1;
        }
        if (open == '"') {
            // Searching from index 1 skips the opening mark, so a lone " gives false while "hi"
            // gives true.
            return text.indexOf('"', 1) != -1;
        }
        return false;
    }
}
