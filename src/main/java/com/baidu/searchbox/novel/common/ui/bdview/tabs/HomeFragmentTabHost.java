/*
 * Keeps three sequences indexed alike: the tag list, the content list and the tab bar's children,
 * all grown together by addTab. currentTab indexes them, or is -1 before any tab exists;
 * setCurrentTab is the only place it changes, deselecting the old item, selecting the new one and
 * swapping the shown content. Clicks and restored state both go through the tag, which indexOf
 * maps back to a position.
 */
package com.baidu.searchbox.novel.common.ui.bdview.tabs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.customview.view.AbsSavedState;

import java.util.ArrayList;
import java.util.List;

import app.ui.tab.icon.HomeTabParcelCreator;
import app.ui.tab.icon.TabItemConfig;

/**
 * The home tabs: the content of the current tab above a bar with a BaseTabItemView for each tab;
 * a click on a tab makes it current. The current tab is saved by its tag.
 */
public class HomeFragmentTabHost extends LinearLayout {
    public final FrameLayout contentView;
    public final LinearLayout tabBar;
    public final List<String> tags = new ArrayList<>();
    public final List<View> contents = new ArrayList<>();
    /**
     * -1 until the first addTab; after that always a valid index, since setCurrentTab rejects
     * out-of-range values.
     */
    public int currentTab = -1;

    public HomeFragmentTabHost(Context context) {
        this(context, null);
    }

    public HomeFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new FrameLayout(context);
        // Height 0 with weight 1 lets the content take all the height the tab bar leaves.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a tab; the first one added becomes current.
     */
    public BaseTabItemView addTab(final String tag, TabItemConfig config, View content) {
        BaseTabItemView itemView = new BaseTabItemView(getContext(), config);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the tag up on every click; with duplicate tags indexOf finds the first, so
                // a later tab sharing a tag selects the earlier one.
                setCurrentTabByTag(tag);
            }
        });
        // Equal weights split the bar evenly, e.g. four tabs each take a quarter of its width.
        tabBar.addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tags.add(tag);
        contents.add(content);
        if (currentTab == -1) {
            setCurrentTab(0);
        }
        return itemView;
    }

    public void setCurrentTab(int index) {
        // Also catches an unknown tag, which indexOf turns into -1, and a repeat of the current
        // tab, which would otherwise rebuild the content.
        if (index < 0 || index >= tags.size() || index == currentTab) {
            return;
        }
        if (currentTab != -1) {
            tabBar.getChildAt(currentTab).setSelected(false);
        }
        currentTab = index;
        tabBar.getChildAt(index).setSelected(true);
        // Only one content view is ever inside contentView; the previous one is removed, not
        // hidden.
        contentView.removeAllViews();
        contentView.addView(contents.get(index));
    }

    public void setCurrentTabByTag(String tag) {
        setCurrentTab(tags.indexOf(tag));
    }

    public String getCurrentTabTag() {
        return currentTab == -1 ? null : tags.get(currentTab);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.curTab = getCurrentTabTag();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The tag is matched against tabs already added, so tabs must exist before restoring; a
        // null or unknown tag leaves the current tab as it is.
        setCurrentTabByTag(savedState.curTab);
    }

    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator CREATOR = new HomeTabParcelCreator();

        public String curTab;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            // Read in the same order writeToParcel writes: the superclass's data, then the tag.
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(curTab);
        }
    }
}
