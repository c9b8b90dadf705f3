/*
 * Static holder with a lazily built queue. getTaskQueue is synchronized so only one queue is made,
 * and it returns null if the first call passes a null context. The context is not kept.
 */
package sdk.novel.reader.data.loader;

import android.content.Context;

import reader.core.novel.task.TaskQueue;

/**
 * Holds the one queue on which the reader loads its books and chapters, and the key of the
 * chapter read last.
 */
public final class ChapterLoader {

    public static volatile String lastReadKey;
    private static TaskQueue taskQueue;

    private ChapterLoader() {
    }

    public static synchronized TaskQueue getTaskQueue(Context context) {
        if (taskQueue == null && context != null) {
            taskQueue = new TaskQueue();
        }
        return taskQueue;
    }
}
