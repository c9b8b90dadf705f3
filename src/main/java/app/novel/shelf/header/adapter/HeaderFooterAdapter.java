/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them, all in one position range. Header and footer views are stored by view type in sparse
 * arrays. getItemViewType maps a position either to one of those keys or to the wrapped adapter's
 * type, and onCreateViewHolder hands a stored view to a new NovelViewHolder. Binding and view-type
 * calls for the middle range go to the wrapped adapter with the header count subtracted. In grid
 * and staggered layouts, header and footer rows are made to fill the whole row.
 */
package app.novel.shelf.header.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.searchbox.novel.shelf.adapter.base.NovelViewHolder;

import java.util.List;

import app.novel.shelf.header.span.HeaderSpanSizeLookup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

/**
 * Adds headers and footers to the item view list
 * by wrapping another adapter in a header/footer adapter.
 */
public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are view types from 100000 up, assigned in insertion order, so key order is also header
     * order.
     */
    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    /**
     * When false, HeaderSpanSizeLookup gives every position a span of 1 instead of full rows for
     * headers and footers.
     */
    public boolean spanLookupEnabled = true;

    /**
     * this 多item类型的adapter
     */
    public RecyclerView.Adapter wrappedAdapter;
    // 注册在当前adapter上，变化时通知wrappedAdapter
    public ChildDataObserver dataObserver = new ChildDataObserver();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;

        // The observer is registered on this adapter, so notifyDataSetChanged here also calls
        // notifyDataSetChanged on the wrapped adapter. Only that whole-set change is passed on.
        registerAdapterDataObserver(dataObserver);
    }

    public static SparseArrayCompat getHeaderViews(HeaderFooterAdapter adapter) {
        return adapter.headerViews;
    }

    public static SparseArrayCompat getFooterViews(HeaderFooterAdapter adapter) {
        return adapter.footerViews;
    }

    /**
     * Null entries are skipped and do not use up a type. With two headers already present, the
     * next one gets type 100002, and after clearHeaders the numbering starts again at 100000.
     */
    public void addHeaders(List<View> views) {
        for (View view: views) {
            if (null == view) {
                continue;
            }
            if (null == headerViews) {
                headerViews = new SparseArrayCompat<View>();
            }

            /**
             * 十万作为界定
             * {@link #getItemViewType(int)}
             */
            int viewType = headerViews.size() + 100000;
            headerViews.put(viewType, view);
        }
    }

    /**
     * Clears all headers.
     */
    public void clearHeaders() {
        if (null == headerViews) {
            return;
        }

        headerViews.clear();
    }

    public int getHeaderCount() {
        if (headerViews == null) {
            return 0;
        }

        return headerViews.size();
    }

    /**
     * 脚
     * this 差值了是因为如果wrapadapter没有adapter的话还是0
     */
    public final boolean isFooterPosition(int position) {
        // Everything after the headers and the wrapped items counts as a footer. With 2 headers
        // and 5 items, that is position 7 and up; with no wrapped adapter, the middle range is
        // empty.
        return position >= getHeaderCount() + getWrappedItemCount();
    }

    /**
     * this 包装的adapter的item count
     */
    public final int getWrappedItemCount(){
        if (wrappedAdapter != null) {
            return wrappedAdapter.getItemCount();
        }

        return 0;
    }

    public final boolean isHeaderPosition(int position) {
        return (position < getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // header和 footer的个数加上数据量
        int count = getHeaderCount() + (footerViews != null ? footerViews.size() : 0) + getWrappedItemCount();

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;

        if (position < getHeaderCount() && headerViews != null) {
            // keyAt compacts removed entries first, so position n is the n-th live header.
            itemViewType = headerViews.keyAt(position);
        } else if (isFooterPosition(position) && footerViews != null) {
            // Subtracting the headers and wrapped items gives the footer's rank. With 2 headers
            // and 5 items, position 8 reads the second footer key.
            itemViewType = footerViews.keyAt(position - getHeaderCount() - getWrappedItemCount());
        } else if (wrappedAdapter != null) {
            // The wrapped adapter sees positions that start at 0 right after the headers.
            itemViewType = wrappedAdapter.getItemViewType(position - getHeaderCount());
        }

        return itemViewType;
    }

    /**
     * Returns -1 for header and footer rows. With 2 headers, index 2 maps to wrapped position 0.
     */
    public int toWrappedPosition(int index) {
        if ((index < getHeaderCount()) || (isFooterPosition(index))) {
            return -1;
        }

        return index - getHeaderCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Without a wrapped adapter, the span lookup is not installed and no attach call is passed
        // on.
        if (null == wrappedAdapter) {
            return;
        }

        /**
         * 包装一下HeaderFooterAdapter
         */
        final HeaderAdapterRef holder = new HeaderAdapterRef(this);

        if (recyclerView != null) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                /**
                 * this 处理GridLayoutManager情况下的holder span等于span
                 */
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) manager;
                    // The current lookup becomes the delegate. Item rows keep the spans the layout
                    // already used, while header and footer rows take the full width.
                    SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();

                    SpanSizeLookup headerSpanLookup = new HeaderSpanSizeLookup(holder, layoutManager, lookup);
                    layoutManager.setSpanSizeLookup(headerSpanLookup);
                    layoutManager.setSpanCount(layoutManager.getSpanCount());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == parent) {
            return null;
        }

        // A view type is looked up in the headers first, then in the footers, and only after that
        // passed to the wrapped adapter. A stored view is handed to a new NovelViewHolder.
        if (headerViews != null && headerViews.get(viewType, null) != null) {

            Context context =  parent.getContext();
            View view = headerViews.get(viewType, null);

            return new NovelViewHolder(context, view);
        }

        if (footerViews != null && footerViews.get(viewType, null) != null) {
            Context context =  parent.getContext();
            View footerView = footerViews.get(viewType, null);

            return new NovelViewHolder(context, footerView);
        }

        if (null != wrappedAdapter) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        // Reached only when the type belongs to no header or footer and there is no wrapped
        // adapter.
        return new NovelViewHolder(parent.getContext());
    }

    /**
     * this 如果不是header或者footer
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are built in advance, so nothing is bound for them.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        if (wrappedAdapter != null) {
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Passed on for every holder, header and footer ones included, before the null check
        // below.
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }

        if (holder == null) {
            return;
        }

        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            View view = holder.itemView;
            if (view == null) {
                return;
            }

            /**
             * this 处理瀑布流布局情况
             */
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // In a staggered grid, header and footer rows are set to full span; grid layouts get
            // the same result through HeaderSpanSizeLookup.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

    }

    /**
     * 当前adapter数据变化时通知wrappedAdapter
     *
     */
    private class ChildDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrappedAdapter != null) {
                wrappedAdapter.notifyDataSetChanged();
            }
        }
    }
}
