package com.baidu.searchbox.novelinterface;

import com.baidu.searchbox.novelinterface.info.NovelInfo;

/**
 * The host's delegate that hears when the user enters and quits the reader.
 */
public interface NovelAPIDelegate {

    void enterReader(NovelInfo info);

    void quitReader(NovelInfo info);
}
