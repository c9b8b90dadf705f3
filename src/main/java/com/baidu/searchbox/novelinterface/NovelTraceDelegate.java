/*
 * Just the entry and exit calls, each given the book's NovelInfo and returning nothing.
 */
package com.baidu.searchbox.novelinterface;

import com.baidu.searchbox.novelinterface.info.NovelInfo;

/**
 * The host's trace delegate that logs when the user enters and quits the reader.
 */
public interface NovelTraceDelegate {

    void enterReader(NovelInfo info);

    void quitReader(NovelInfo info);
}
