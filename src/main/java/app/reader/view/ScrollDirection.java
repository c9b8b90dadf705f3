/*
 * Lists the four page-turn directions, each tagged with whether it moves across the screen rather
 * than along it.
 */
package app.reader.view;

/**
 * The way a page turn moves: across the screen (leftToRight, rightToLeft) or along it (up, down).
 */
public enum ScrollDirection {
    leftToRight(true),
    rightToLeft(true),
    up(false),
    down(false);

    public final boolean isHorizontal;

    ScrollDirection(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }
}
