/*
 * Drag and animation states; animated is true only for the two automatic scrolling states.
 */
package app.reader.autoscroll;

public enum ScrollState {
    NoScrolling(false),
    ManualScrolling(false),
    AnimatedScrollingForward(true),
    AnimatedScrollingBackward(true);
    public final boolean animated;

    ScrollState(boolean animated) {
        this.animated = animated;
    }
}
