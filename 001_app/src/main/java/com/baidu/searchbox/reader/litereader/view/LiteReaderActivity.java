package com.baidu.searchbox.reader.litereader.view;

import reader.core.engine.text.view.PageInfo;
import sdk.novel.reader.api.ReaderBaseActivity;

/**
 * The lite reader's activity as the reader controller asks it: the page it shows and whether its
 * menu is open. (ReaderManager.openLiteReader starts it by name; the lite reader's own pages are
 * not part of this program.)
 */
public class LiteReaderActivity extends ReaderBaseActivity {

    public int currentPageIndex = -1;
    public PageInfo pageInfo;
    public boolean menuVisible;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }
}
