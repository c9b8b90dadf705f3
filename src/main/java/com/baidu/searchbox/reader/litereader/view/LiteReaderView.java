/*
 * Each new view registers itself under its context in a static map, which lets code holding only a
 * context reach that view's readerListener. A later view made with the same context replaces the
 * earlier entry.
 */
package com.baidu.searchbox.reader.litereader.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The lite reader's page view. Each view stands for its context (its activity), so that a
 * loading tip of that context can tell the view's reader listener of a time-out.
 */
public class LiteReaderView extends FrameLayout {

    /**
     * The lite reader's side: told when a loading tip timed out.
     */
    public interface ReaderListener {
        void onLoadingTimeout();
    }

    /**
     * Keys are held weakly and views through WeakReferences, so the map keeps neither an activity
     * nor a view alive; every read and write locks it, as WeakHashMap is not thread-safe.
     */
    private static final Map<Context, WeakReference<LiteReaderView>> VIEWS = new WeakHashMap<>();

    public final Context context;
    public ReaderListener readerListener;

    public LiteReaderView(Context context) {
        super(context);
        this.context = context;
        synchronized (VIEWS) {
            VIEWS.put(context, new WeakReference<>(this));
        }
    }

    /**
     * The reader listener of the lite reader view in context, or null.
     */
    public static ReaderListener getReaderListener(Context context) {
        synchronized (VIEWS) {
            WeakReference<LiteReaderView> ref = VIEWS.get(context);
            LiteReaderView view = ref != null ? ref.get() : null;
            // Null when no view was made for the context, the view was collected, or it has no
            // listener set.
            return view != null ? view.readerListener : null;
        }
    }
}
