/*
 * Scrolling states of the page view; animated is true only for the two animated directions.
 */
package app.reader.view;

public enum ScrollMode {
	NoScrolling(false),
	ManualScrolling(false),
	AnimatedScrollingForward(true),
	AnimatedScrollingBackward(true);

	ScrollMode(boolean animated) {
		this.animated = animated;
	}

	public final boolean animated;
}
