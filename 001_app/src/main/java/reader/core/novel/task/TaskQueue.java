package reader.core.novel.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import sdk.novel.reader.api.option.LoadMode;

/**
 * Runs the reader's load tasks one after another on one background thread.
 */
public final class TaskQueue {

    private static final class Entry {
        final String novelId;
        final LoadMode mode;
        final Future<?> future;

        Entry(String novelId, LoadMode mode, Future<?> future) {
            this.novelId = novelId;
            this.mode = mode;
            this.future = future;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ArrayList<Entry> entries = new ArrayList<>();

    /**
     * Queues a task. With replace set, a task of the same book and mode that has not run yet is
     * dropped first. The priority is kept for the callers; the queue runs in order.
     */
    public synchronized void enqueue(int priority, String novelId, LoadMode mode, Runnable task, boolean replace) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            if (entry.future.isDone()) {
                iterator.remove();
            } else if (replace && entry.mode == mode && entry.novelId != null && entry.novelId.equals(novelId)) {
                entry.future.cancel(false);
                iterator.remove();
            }
        }
        entries.add(new Entry(novelId, mode, executor.submit(task)));
    }

    /**
     * Drops every task that has not started.
     */
    public synchronized void clear() {
        for (Entry entry : entries) {
            entry.future.cancel(false);
        }
        entries.clear();
    }
}
