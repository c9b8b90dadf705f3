/*
 * Lists the sources a book's text can come from; ProgressTracker maps each to and from a numeric
 * source type.
 */
package reader.core.engine.text.model;

/**
 * How a book's text is had. The order counts: ordinal 1 (PLAIN_OFFLINE) is read from a file, the
 * others are fetched chapter by chapter.
 */
public enum ReadType {
    PLAIN_ONLINE,
    PLAIN_OFFLINE,
    ORGANIZED_ONLINE,
    ORGANIZED_MIXTURE,
    LOCAL_TXT
}
