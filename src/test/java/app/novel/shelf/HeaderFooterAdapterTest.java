/*
 * Builds a three-column grid case with four books behind three header entries, one of them null,
 * and a HeaderSpanSizeLookup over the wrapped adapter. The asserts tie together the item count,
 * the view types, the spans, the header views and the mapping from outer positions to book
 * positions.
 */
package app.novel.shelf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.novel.shelf.header.adapter.HeaderAdapterRef;
import app.novel.shelf.header.adapter.HeaderFooterAdapter;
import app.novel.shelf.header.span.HeaderSpanSizeLookup;

/**
 * The shelf grid's header rows, as HeaderFooterAdapter wraps the shelf's adapter for a
 * GridLayoutManager: headers come first and span the whole row, the books keep one span each.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    @Test
    public void headersSpanTheGridAndBooksFollow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView.Adapter<RecyclerView.ViewHolder> books = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("book " + position);
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        };
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(books) {
        };
        View ad = new TextView(activity);
        View notice = new TextView(activity);
        // The null entry is not counted: 2 headers plus 4 books give the 6 items asserted below.
        adapter.addHeaders(Arrays.asList(ad, null, notice));

        // The grid's own lookup stays the delegate for the book rows.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        HeaderSpanSizeLookup lookup = new HeaderSpanSizeLookup(new HeaderAdapterRef(adapter), layoutManager,
                layoutManager.getSpanSizeLookup());
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(6, adapter.getItemCount());
        // With the null dropped, position 1 holds notice, the second header, and its view type
        // must be 100001.
        assertEquals(100001, adapter.getItemViewType(1));
        // A header spans all 3 columns; position 2, the first book, keeps the delegate's span of
        // 1.
        assertEquals(3, lookup.getSpanSize(0));
        assertEquals(1, lookup.getSpanSize(2));
        // The holder for a header's view type must wrap the very view that was passed in.
        assertEquals(ad, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
        RecyclerView.ViewHolder bookHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Binding outer position 2 reaches the books adapter at position 0, because 2 headers come
        // first.
        adapter.onBindViewHolder(bookHolder, 2);
        assertEquals("book 0", ((TextView) bookHolder.itemView).getText().toString());
        // toWrappedPosition subtracts the header count: 4 - 2 = 2.
        assertEquals(2, adapter.toWrappedPosition(4));
    }
}
