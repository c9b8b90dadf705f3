/*
 * Static flag held by a non-instantiable class; volatile, so a write on one thread is seen by
 * reads on others.
 */
package reader.ui.shell.state;

/**
 * Whether a reader shell (FBReader) is alive; cleared when it is destroyed.
 */
public final class ShellState {

    public static volatile boolean active;

    private ShellState() {
    }
}
