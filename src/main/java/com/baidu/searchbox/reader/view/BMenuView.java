/*
 * Gives every menu a vertical panel with a dark background, to which rows of buttons and lists are
 * added top to bottom in call order. All of them report to one itemClickListener, read at click
 * time, so it can be set or replaced after the items exist; with none set, clicks are dropped.
 * Button rows report the index given for each label and lists report the clicked position, so the
 * two can share a number.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

/**
 * The base of the reader's menus: a panel at the bottom of the page whose items report their
 * index to an item listener.
 */
public abstract class BMenuView extends LinearLayout {

    /**
     * Told when a menu shows and when it hides.
     */
    public interface OnMenuVisibilityListener {
        void onMenuShown();

        void onMenuHidden();
    }

    /**
     * Follows a menu's seek bar.
     */
    public interface OnSeekListener extends SeekBar.OnSeekBarChangeListener {
    }

    /**
     * Receives the index of the menu item that was chosen.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public OnItemClickListener itemClickListener;

    public BMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(40, 40, 40));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Adds a row of items to the menu; each reports its index when clicked.
     */
    public LinearLayout addRow(String[] labels, int[] indices) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Labels and indices are paired by position; a shorter indices array throws, and extra
        // indices are ignored.
        for (int i = 0; i < labels.length; i++) {
            Button item = new Button(getContext());
            item.setText(labels[i]);
            item.setOnClickListener(new ItemClick(indices[i]));
            // Width 0 with weight 1 shares the row equally: four buttons in a 1080 px row get 270
            // px each.
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Adds a list (half the screen high) to the menu; a row clicked reports its position.
     */
    public ListView addList() {
        ListView list = new ListView(getContext());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2));
        return list;
    }

    private final class ItemClick implements View.OnClickListener {
        /**
         * Fixed at creation, so each button keeps reporting its own index.
         */
        private final int index;

        ItemClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(index);
            }
        }
    }
}
