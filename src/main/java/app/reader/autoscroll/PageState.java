/*
 * Mutable holder that the scroll view writes after measuring a page.
 */
package app.reader.autoscroll;

/**
 * What the scroll view measured of its pages: their height on the screen (0 until measured).
 */
public class PageState {
    public int height;
}
