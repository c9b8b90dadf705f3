/*
 * Keeps the context beside the row view for callers; the one-argument constructor supplies a blank
 * View built on that same context, so the holder always has an item view.
 */
package com.baidu.searchbox.novel.shelf.adapter.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a ready-made shelf row view; without a view it holds an empty one.
 */
public class NovelViewHolder extends RecyclerView.ViewHolder {
    public final Context context;

    public NovelViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public NovelViewHolder(Context context) {
        this(context, new View(context));
    }
}
