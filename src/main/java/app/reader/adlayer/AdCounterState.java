/*
 * The static field current holds the counter state in force; AdSession.reset sets it back to null.
 */
package app.reader.adlayer;

/**
 * The primary ad's exposure counter of the current reading session: count, whether counting is
 * paused or running, and the last result code (999 after a release). apply makes it current.
 */
public class AdCounterState {
    public static AdCounterState current;
    public int count;
    public boolean paused;
    public boolean running;
    public int code;

    public static synchronized AdCounterState get() {
        // With none current, this gives a fresh object that nothing else sees until its apply() is
        // called.
        return current != null ? current : new AdCounterState();
    }

    public synchronized void apply() {
        current = this;
    }
}
