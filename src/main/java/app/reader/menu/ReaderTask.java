package app.reader.menu;

/**
 * The task a loading tip is shown for; the tip keeps no hold of it.
 */
public interface ReaderTask {
}
