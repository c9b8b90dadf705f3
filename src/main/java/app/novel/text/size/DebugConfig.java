/*
 * A mutable global switch, off by default, that any code may flip.
 */
package app.novel.text.size;

/**
 * Whether the novel's text-size code prints the errors it recovers from.
 */
public final class DebugConfig {

    public static boolean debug = false;

    private DebugConfig() {
    }
}
