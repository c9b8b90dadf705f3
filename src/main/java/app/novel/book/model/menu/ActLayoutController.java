/*
 * Shows or hides the layer depending on whether it has content.
 */
package app.novel.book.model.menu;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Owns the reader's act (campaign) layer: content is the view the host put there, and the layer
 * shows only while it has one.
 */
public class ActLayoutController {

    public RelativeLayout container;
    public View content;

    public ActLayoutController(RelativeLayout container) {
        this.container = container;
    }

    public void refresh() {
        if (container == null) {
            return;
        }
        // When no content was set, the container's first child becomes the content. Once set,
        // content is kept even if that child is later removed, so the layer stays visible.
        if (content == null && container.getChildCount() > 0) {
            content = container.getChildAt(0);
        }
        container.setVisibility(content != null ? View.VISIBLE : View.GONE);
    }
}
