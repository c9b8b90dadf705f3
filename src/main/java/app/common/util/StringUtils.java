/*
 * Static string helpers. Most of them pass values through String.valueOf or StringBuilder.append,
 * so a null becomes the text "null" rather than throwing; for example appendSuffix(null, "x")
 * gives "nullx".
 */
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

    /**
     * A builder that starts with text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(String.valueOf(text));
    }

    /**
     * A builder that starts with text (the same as newBuilder).
     */
    public static StringBuilder format(String text) {
        return newBuilder(text);
    }

    /**
     * The number followed by suffix; for example (12, "") gives "12".
     */
    public static String format(long number, String suffix) {
        // A null suffix is appended as "null", so (12, null) gives "12null".
        return String.valueOf(number) + suffix;
    }

    /**
     * The value followed by suffix; for example (350, "") gives "350".
     */
    public static String concat(Object value, String suffix) {
        return String.valueOf(value) + suffix;
    }

    /**
     * The parts one after the other; for example ("a", "/", "b") gives "a/b".
     */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        // A null element is appended as "null", and an empty parts array gives "".
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * A path with "." and ".." steps resolved; "" for null.
     */
    public static String normalize(String path) {
        // Paths.get throws InvalidPathException for a string it cannot parse; as an example,
        // "a/./b/../c" becomes "a/c".
        return path == null ? "" : java.nio.file.Paths.get(path).normalize().toString();
    }

    /**
     * text, or fallback when text is null.
     */
    public static String orDefault(String text, String fallback) {
        return text != null ? text : fallback;
    }

    /**
     * The element count places from the end of list; for example (["a", "b"], 1) gives "b".
     */
    public static Object getFromEnd(java.util.List<?> list, int count) {
        // count must lie between 1 and the list size: (["a", "b"], 2) gives "a", while 0 or 3
        // throws IndexOutOfBoundsException.
        return list.get(list.size() - count);
    }
}
