package reader.core.novel.session;

/**
 * One run of loading a book (kept by the controller; it holds nothing yet).
 */
public final class LoadSession {
}
