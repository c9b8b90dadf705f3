/*
 * Forwards statistics events, with their parameter arrays, to ReaderEventCenter's listener.
 */
package app.reader.core.stats.ubc;

import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;

/**
 * Hands the reader's statistics events to the host's event listener.
 */
public final class UbcStats {

    private UbcStats() {
    }

    public static void onEvent(ReaderEventType type, String[] params) {
        ReaderEventListener listener = ReaderEventCenter.sInstance.eventListener;
        // With no listener registered, the event is dropped.
        if (listener != null) {
            listener.onEvent(type, params);
        }
    }
}
