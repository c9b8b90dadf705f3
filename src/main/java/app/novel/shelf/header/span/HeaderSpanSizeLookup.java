/*
 * A grid span lookup that gives the header and footer rows of a HeaderFooterAdapter the whole row
 * width and leaves every other row to the lookup it replaced.
 */
package app.novel.shelf.header.span;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import app.novel.shelf.header.adapter.HeaderAdapterRef;
import app.novel.shelf.header.adapter.HeaderFooterAdapter;

public class HeaderSpanSizeLookup extends SpanSizeLookup {

    public final GridLayoutManager layoutManager;
    public final HeaderAdapterRef holder;
    public final SpanSizeLookup delegate;

    public HeaderSpanSizeLookup(final HeaderAdapterRef holder, GridLayoutManager layoutManager, SpanSizeLookup delegate) {
        this.holder = holder;
        this.layoutManager = layoutManager;
        this.delegate = delegate;

    }

    @Override
    public int getSpanSize(int position) {

        HeaderFooterAdapter adapter = holder.adapter;

        // When the adapter has lookups disabled, every position gets span 1.
        if (adapter.spanLookupEnabled) {

            int viewType = adapter.getItemViewType(position);

            // header和footer占满整行
            if ((HeaderFooterAdapter.getHeaderViews(holder.adapter) != null &&
                    HeaderFooterAdapter.getHeaderViews(holder.adapter).get(viewType, null) != null) ||
                    (HeaderFooterAdapter.getFooterViews(holder.adapter) != null &&
                            HeaderFooterAdapter.getFooterViews(holder.adapter).get(viewType, null) != null)) {
                // A position whose view type is a key in either array, such as 100000 for the
                // first header, takes all columns, for example 3 in a 3-column grid.
                return layoutManager.getSpanCount();
            } else if (delegate != null){
                return delegate.getSpanSize(position);
            }
        }

        // Also reached for item rows when no earlier lookup was kept.
        return 1;
    }
}
