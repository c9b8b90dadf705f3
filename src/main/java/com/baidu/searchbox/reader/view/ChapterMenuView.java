/*
 * Wraps a single chapter adapter in the panel's list. The adapter is created once and kept, so new
 * chapters are shown by changing its data rather than replacing it.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

/**
 * The chapter list: one row per chapter of the open book; a row clicked reports its position to
 * the item listener.
 */
public class ChapterMenuView extends BMenuView {

    public final ChapterListAdapter adapter;
    public final ListView listView;

    public ChapterMenuView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(240, 240, 240));
        adapter = new ChapterListAdapter(context);
        listView = addList();
        listView.setAdapter(adapter);
    }
}
