/*
 * Sends a reader status event to the event center's listener. The event carries the stored status
 * and second string, followed by the novel and chapter ids read when the task runs. Nothing is
 * sent when no listener is set.
 */
package app.reader.perf;

import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;

public final class PerfStatusTask implements Runnable {

    public final String status;
    public final String novelId;

    @Override
    public void run() {
        ReaderEventListener listener = ReaderEventCenter.sInstance.eventListener;
        if (listener != null) {
            listener.onEvent(ReaderEventType.EVENT_READER_PERFORMANCE_READER_STATUS, status, novelId,
                    PerfReporter.getNovelId(), PerfReporter.getChapterId());
        }
    }

    public PerfStatusTask(String status, String novelId) {
        this.status = status;
        this.novelId = novelId;
    }
}
