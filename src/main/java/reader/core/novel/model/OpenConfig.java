package reader.core.novel.model;

/**
 * How the book shown was opened (kept by the controller; it holds nothing yet).
 */
public final class OpenConfig {
}
