/*
 * Each constant converts its minutes to milliseconds once, in the constructor.
 */
package app.novel.book.model.config;

/**
 * How long the screen stays on while reading. value is in ms; Never (-1) keeps the screen on and
 * leaves the system timeout alone.
 */
public enum AutoSwitchInterval {
    Minute2(2),
    Minute5(5),
    Minute10(10),
    Never(-1);

    public final int minutes;
    public final int value;

    AutoSwitchInterval(int minutes) {
        this.minutes = minutes;
        // Example: Minute5 gives 5 × 60 × 1000 = 300000, while Never's -1 is kept as is rather
        // than scaled.
        this.value = minutes < 0 ? -1 : minutes * 60 * 1000;
    }
}
