/*
 * One shared cached thread pool: each call reuses an idle thread or starts a new one, so tasks run
 * side by side with no queue limit.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the search library's network work off the main thread.
 */
public class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
