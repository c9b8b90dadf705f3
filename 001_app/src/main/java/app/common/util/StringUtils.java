package app.common.util;

/**
 * String helpers of the reader's option keys.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Returns text followed by suffix; for example ("gray", ":Text") gives "gray:Text".
     */
    public static String appendSuffix(String text, String suffix) {
        return new StringBuilder(String.valueOf(text)).append(suffix).toString();
    }
}
