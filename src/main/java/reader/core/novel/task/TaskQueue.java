/*
 * Keeps a list of the futures it submitted to one daemon thread, so tasks always run one at a time
 * in the order they were queued. Priority and mode never change that order. The list only serves
 * to drop work: enqueue prunes finished entries and, with replace, entries of the same book and
 * mode. clear drops all entries and cancel drops those of one priority. setMode relabels entries
 * so that later replace checks match the new mode. All four methods lock the queue, so they may be
 * called from any thread.
 */
package reader.core.novel.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import sdk.novel.reader.api.option.LoadMode;

/**
 * Runs the reader's load tasks one after another on one background thread. Each task is queued
 * with a priority (1 the book shown, 2 prefetching) and a load mode.
 */
public class TaskQueue {

    /**
     * One submitted task. mode is not final because setMode rewrites it, and only enqueue's
     * replace check reads it.
     */
    private static final class Entry {
        final int priority;
        final String novelId;
        LoadMode mode;
        final Future<?> future;

        Entry(int priority, String novelId, LoadMode mode, Future<?> future) {
            this.priority = priority;
            this.novelId = novelId;
            this.mode = mode;
            this.future = future;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "reader-load");
            // Loading never keeps the process alive on its own.
            thread.setDaemon(true);
            return thread;
        }
    });
    private final ArrayList<Entry> entries = new ArrayList<>();

    /**
     * Queues a task. With replace set, a task of the same book and mode that has not run yet is
     * dropped first.
     */
    public synchronized void enqueue(int priority, String novelId, LoadMode mode, Runnable task, boolean replace) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            // Finished, failed or cancelled tasks are pruned here, so the list does not grow with
            // completed work.
            if (entry.future.isDone()) {
                iterator.remove();
            } else if (replace && entry.mode == mode && entry.novelId != null && entry.novelId.equals(novelId)) {
                // cancel(false) never interrupts, so a task already running finishes. Its entry is
                // still removed, so it can no longer be cancelled or relabelled. A null novelId
                // never matches, so such a task is never replaced.
                entry.future.cancel(false);
                iterator.remove();
            }
        }
        // The new task is submitted after the scan, so it can never replace itself.
        entries.add(new Entry(priority, novelId, mode, executor.submit(task)));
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

    /**
     * Gives the queued tasks of a priority another load mode.
     */
    public synchronized void setMode(int priority, LoadMode mode) {
        for (Entry entry : entries) {
            if (entry.priority == priority) {
                entry.mode = mode;
            }
        }
    }

    /**
     * Drops the tasks of a priority that have not started.
     */
    public synchronized void cancel(int priority) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            if (entry.priority == priority) {
                entry.future.cancel(false);
                iterator.remove();
            }
        }
    }
}
