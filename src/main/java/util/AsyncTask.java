/*
 * Pairs a background computation with a callback attached afterwards. execute starts the task on
 * BackgroundExecutor and returns at once, and then attaches the callback. Both paths call deliver,
 * which acts only once a result and a callback are both present, so the order in which they arrive
 * does not matter. Clearing the callback under the lock makes each attached callback fire at most
 * once. If task.run throws, done stays false and no callback ever fires.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task in the background and hands its result to the callback given by then, on the main
 * thread, whichever of the two comes first.
 */
public class AsyncTask<T> {

    public interface Task<T> {
        T run();
    }

    private T result;
    private boolean done;
    private ResultCallback<T> callback;

    public static <T> AsyncTask<T> execute(final Task<T> task) {
        final AsyncTask<T> asyncTask = new AsyncTask<>();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T value = task.run();
                synchronized (asyncTask) {
                    asyncTask.result = value;
                    asyncTask.done = true;
                }
                asyncTask.deliver();
            }
        });
        return asyncTask;
    }

    public AsyncTask<T> then(ResultCallback<T> callback) {
        synchronized (this) {
            this.callback = callback;
        }
        deliver();
        return this;
    }

    private void deliver() {
        final ResultCallback<T> target;
        final T value;
        synchronized (this) {
            if (!done || callback == null) {
                return;
            }
            target = callback;
            value = result;
            callback = null;
        }
        // The callback is posted to the main looper and never runs inline, even when then is
        // called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onResult(value);
            }
        });
    }
}
