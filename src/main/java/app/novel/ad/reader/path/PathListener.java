/*
 * Single callback that takes the resolved root folder path as a string.
 */
package app.novel.ad.reader.path;

/**
 * Hears the root folder of the reader's files once it is known.
 */
public interface PathListener {
    void onPathResolved(String path);
}
