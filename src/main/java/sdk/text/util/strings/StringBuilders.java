/*
 * Static helpers around StringBuilder; the private constructor keeps the class from being
 * instantiated.
 */
package sdk.text.util.strings;

/**
 * String building helpers.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    /**
     * A builder that starts with text ("null" for null, as string concatenation gives).
     */
    public static StringBuilder of(String text) {
        return new StringBuilder(String.valueOf(text));
    }
}
