package app.tts.callback;

/**
 * 当前位置 接口
 */
public interface IndexListener {
    // Called when the index of some item is changed.
    void onIndexChanged(int index);
}
