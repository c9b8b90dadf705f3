/*
 * Refills a chapter list adapter from one ChapterData snapshot and then notifies the adapter,
 * wrapped as a Runnable.
 */
package app.reader.menu;

import com.baidu.searchbox.reader.view.ChapterListAdapter;

import java.util.ArrayList;

import engine.core.reader.text.book.ChapterData;

/**
 * Refreshes the chapter list adapter with the given chapter data.
 */
public class ChapterListUpdater implements Runnable {
    public final ChapterListAdapter adapter;
    public final ChapterData data;

    public ChapterListUpdater(ChapterListAdapter adapter, ChapterData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void run() {
        // A missing list is created first so clear and addAll never see null; null data or null
        // items leave the list empty, and the adapter is still notified.
        if (ChapterListAdapter.getData(adapter) == null) {
            ChapterListAdapter.setData(adapter, new ArrayList<>());
        }
        ChapterListAdapter.getData(adapter).clear();
        if (data != null && data.items != null) {
            ChapterListAdapter.getData(adapter).addAll(data.items);
        }
        adapter.notifyDataSetChanged();
    }
}
