package novel.base.book.api.delegate;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.NovelTraceDelegate;

/**
 * The host's delegates, set by the host when it starts the reader.
 */
public final class EventBus {

    public static volatile NovelAPIDelegate novelApiDelegate;
    public static volatile NovelTraceDelegate novelTraceDelegate;

    private EventBus() {
    }
}
