/*
 * Immutable event carrying the index of the chapter whose text finished loading.
 */
package app.reader.autoscroll;

/**
 * Sent to the scroll view when the text of a chapter of the open book has been loaded.
 */
public class PageLoadEvent {
    public final int chapterIndex;

    public PageLoadEvent(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
