/*
 * An immutable holder of one LiteReaderView, set once in the constructor and read through the
 * public host field.
 */
package app.novel.reader.core.lite.callback;

import com.baidu.searchbox.reader.litereader.view.LiteReaderView;

/**
 * The lite reader a loading tip was shown for: its time-out goes to the reader listener of
 * host's context.
 */
public class ReaderInfo {
    public final LiteReaderView host;

    public ReaderInfo(LiteReaderView host) {
        this.host = host;
    }
}
