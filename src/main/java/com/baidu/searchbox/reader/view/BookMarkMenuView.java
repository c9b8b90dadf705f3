/*
 * Builds the bookmark panel: a fixed add row on top and a list below. The list's adapter is
 * replaced on each refresh, so the rows match the open book only after refresh has been called.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import org.velnonor.fbreader.bookmark.BookMarkAdapter;

/**
 * The bookmark list: an "Add bookmark" item (index -1) over one row per bookmark of the open
 * book, the newest first; a row clicked reports its position to the item listener.
 */
public class BookMarkMenuView extends BMenuView {

    public static final int ITEM_ADD = -1;

    public BookMarkAdapter adapter;
    public final ListView listView;

    public BookMarkMenuView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(240, 240, 240));
        addRow(new String[]{"Add bookmark"}, new int[]{ITEM_ADD});
        listView = addList();
    }

    /**
     * Lists the bookmarks of the book open now.
     */
    public void refresh() {
        // A new adapter is made on every call rather than reusing one, so the list is rebuilt from
        // the current book each time. The adapter field stays null until the first refresh.
        adapter = new BookMarkAdapter(getContext());
        listView.setAdapter(adapter);
    }
}
