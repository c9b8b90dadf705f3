/*
 * One boolean answer per chapter id, asked of the host.
 */
package app.reader.adlayer;

/**
 * Set by the host to decide chapter by chapter whether the reader may show ads.
 */
public interface AdCallback {
    boolean isChapterAllowed(String chapterId);
}
