/*
 * Runs background work on one shared, process-wide cached pool.
 */
package com.zj.zjsdkplug.internal.net.task;

import com.zj.zjsdkplug.internal.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plugin's background threads for network work and downloads.
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    /**
     * A cached pool reuses idle threads and adds a new one whenever all are busy, so tasks are not
     * queued but the thread count has no cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("task"));

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
