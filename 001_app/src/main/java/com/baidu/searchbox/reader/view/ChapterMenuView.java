package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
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
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));
    }
}
