/*
 * Holds one shared BitmapRecycler in a public static field that any caller can replace.
 */
package novel.reader.sdk.media.bitmap.pool;

/**
 * The shared bitmap recycler of the ad views.
 */
public final class RecyclerHolder {
    public static BitmapRecycler recycler = new BitmapRecycler();

    private RecyclerHolder() {
    }
}
