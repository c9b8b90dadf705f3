/*
 * Carries one performance event to the event center's listener. The constructor stores the event
 * and three strings. run passes them on together with the novel and chapter ids that PerfReporter
 * reads at run time. The event is dropped when no listener is set.
 */
package app.reader.perf;

import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;

public final class PerfEventTask implements Runnable {

    public final ReaderEventType event;
    public final String chapterId;
    public final String value;
    public final String detail;

    @Override
    public void run() {
        ReaderEventListener listener = ReaderEventCenter.sInstance.eventListener;
        if (listener != null) {
            listener.onEvent(event, chapterId, PerfReporter.getNovelId(), PerfReporter.getChapterId(),
                    value, detail);
        }
    }

    public PerfEventTask(ReaderEventType event, String chapterId, String value, String detail) {
        this.event = event;
        this.chapterId = chapterId;
        this.value = value;
        this.detail = detail;
    }
}
