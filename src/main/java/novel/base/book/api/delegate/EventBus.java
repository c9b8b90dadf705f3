/*
 * Keeps the host's delegate objects in static fields and writes the reader's stats events to the
 * log under the tag "EventBus". Nothing here sends the events anywhere else.
 */
package novel.base.book.api.delegate;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.baidu.searchbox.novelinterface.NovelAPIDelegate;
import com.baidu.searchbox.novelinterface.NovelTraceDelegate;

/**
 * The host's delegates, set by the host when it starts the reader.
 */
public final class EventBus {

    /**
     * These are volatile so that a delegate the host sets on one thread is seen by reader code on
     * another. Each stays null until the host sets it.
     */
    public static volatile NovelAPIDelegate novelApiDelegate;
    public static volatile NovelTraceDelegate novelTraceDelegate;

    private EventBus() {
    }

    /**
     * A stats event of the reader (from, type, value, page, source), written to the log.
     */
    public static void report(String from, String type, String value, String page, String source) {
        // For example, ("a", "b", "c", "d", "e") logs "a b/c/d/e".
        Log.i("EventBus", from + " " + type + "/" + value + "/" + page + "/" + source);
    }

    /**
     * A stats event with its id and extra parameters, written to the log.
     */
    public static void report(Context context, String id, String type, String value, String readTime,
                              String page, String source, Map<String, String> ext) {
        Log.i("EventBus", id + " " + type + "/" + value + "/" + readTime + "/" + page + "/" + source
                + (ext == null ? "" : " " + ext));
    }
}
