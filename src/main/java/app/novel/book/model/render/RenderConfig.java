/*
 * Eager singleton with a mutable pageMode, which is 0 until set and so selects the lite reader by
 * default.
 */
package app.novel.book.model.render;

/**
 * How the reader draws its pages: pageMode 1 is the full reader (FBReader), 0 the lite reader.
 */
public final class RenderConfig {

    private static final RenderConfig INSTANCE = new RenderConfig();

    public int pageMode;

    public static RenderConfig getInstance() {
        return INSTANCE;
    }
}
