/*
 * Ties the layer's visibility to its child count, which is checked on attach and on every refresh.
 */
package app.novel.book.model.menu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Owns the reader's danmu (bullet comment) layer: the host adds its danmu views to it, and the
 * layer shows only while it holds any.
 */
public class DanmuController {

    public ViewGroup container;

    public void attach(ViewGroup container) {
        this.container = container;
        // Refreshing right away hides an empty container as soon as it is attached.
        refresh();
    }

    public void refresh() {
        if (container != null) {
            container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
