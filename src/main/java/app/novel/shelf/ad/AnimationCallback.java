/*
 * A pair of callbacks bracketing one animation run: start, then end.
 */
package app.novel.shelf.ad;

/**
 * Hears when a shelf colour animation starts and ends.
 */
public interface AnimationCallback {
    void onStart();

    void onEnd();
}
