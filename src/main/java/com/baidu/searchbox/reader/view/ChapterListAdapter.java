/*
 * Feeds the chapter list from a plain list of chapters. The list is swapped in through setData,
 * and each row is a recycled TextView holding one title.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.novel.book.model.ChapterItem;

/**
 * The rows of the chapter list: one title per chapter.
 */
public class ChapterListAdapter extends BaseAdapter {

    public final Context context;
    public List<ChapterItem> data = new ArrayList<>();

    public ChapterListAdapter(Context context) {
        this.context = context;
    }

    public static List<ChapterItem> getData(ChapterListAdapter adapter) {
        return adapter.data;
    }

    /**
     * Only the reference is replaced; the list view redraws only when notifyDataSetChanged is
     * called.
     */
    public static void setData(ChapterListAdapter adapter, List<ChapterItem> data) {
        adapter.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getItemId still need a real list.
        return data == null ? 0 : data.size();
    }

    @Override
    public ChapterItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the chapter's own index, not the row position.
        return data.get(position).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when it is a TextView, so scrolling builds no new views.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 20, 24, 20);
        row.setText(getItem(position).title);
        return row;
    }
}
