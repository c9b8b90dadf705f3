/*
 * Adapts IndexListener to a StatusCallback: each index change is forwarded to onStatus together
 * with the fixed index stored at construction, so the receiver gets both the new index and the one
 * this instance was built for.
 */
package app.tts.impl;

import app.tts.callback.IndexListener;
import app.tts.model.StatusCallback;
import org.geometerplus.fbreader.fbreader.tts.controller.impl.VoiceBookControllerImpl;

public class ChapterIndexCallback implements IndexListener {
    public final int index;
    public final StatusCallback listener;

    public ChapterIndexCallback(VoiceBookControllerImpl controller, int index, String chapterName, StatusCallback listener) {
        this.index = index;
        this.listener = listener;
    }

    // 重写 IndexListener 接口的方法，用于处理索引改变事件
    @Override
    public void onIndexChanged(int index) {
        // 调用 listener 的 onStatus 方法，传递当前索引和构造时传入的索引
        listener.onStatus(index, this.index);
    }
}
