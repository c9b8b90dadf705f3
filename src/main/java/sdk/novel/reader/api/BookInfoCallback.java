/*
 * Single-method interface, so a lambda can implement it.
 */
package sdk.novel.reader.api;

/**
 * Told when the page data asked for has been loaded.
 */
public interface BookInfoCallback {

    void onComplete();
}
