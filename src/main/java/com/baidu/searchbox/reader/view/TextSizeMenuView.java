/*
 * Links the text size bar to the font settings. Its range is the font option's min and max,
 * refresh moves it to the option's current value, and its moves go to a TextSizeBarListener built
 * with this view.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;

import app.reader.menu.TextSizeBarListener;
import engine.core.reader.text.element.style.FontSizeManager;
import reader.ui.text.model.page.font.FontSettings;

/**
 * The text size bar: one step per font size level. A step up reports item 19 (larger text), a
 * step down item 18 (smaller text) to the item listener.
 */
public class TextSizeMenuView extends BMenuView {

    public final StickyProgressBar sizeBar;

    public TextSizeMenuView(Context context) {
        super(context);
        sizeBar = new StickyProgressBar(context);
        // setMin exists from API level 26.
        sizeBar.setMin(FontSettings.getInstance().fontOption.minValue);
        sizeBar.setMax(FontSettings.getInstance().fontOption.maxValue);
        sizeBar.setOnProgressListener(new TextSizeBarListener(this));
        addView(sizeBar);
    }

    /**
     * Reads the itemClickListener field for code outside the class.
     */
    public static OnItemClickListener getItemClickListener(TextSizeMenuView menuView) {
        return menuView.itemClickListener;
    }

    /**
     * Puts the bar on the reader's font size level.
     */
    public void refresh() {
        int level = FontSettings.getInstance().fontOption.getValue();
        // The font size manager is set to the same level before the bar moves. The bar does not
        // report setProgress made from code, so refreshing changes no text size through the
        // listener.
        FontSizeManager.getInstance().setFontSize(level);
        sizeBar.setProgress(level);
    }
}
