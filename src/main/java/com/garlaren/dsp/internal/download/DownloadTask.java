/*
 * Wraps an OkDownload task behind the SDK's own task and callback types. DownloadTaskBuilder sets
 * the options and builds the task, enqueue starts it with a DownloadCallback, and cancel stops it.
 */
package com.garlaren.dsp.internal.download;

import com.garlaren.dsp.internal.callback.DownloadCallback;
import com.garlaren.dsp.internal.cause.DownloadRetryInfo;
import com.garlaren.dsp.internal.net.Http;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;

/**
 * One file download, run by OkDownload. OkDownload calls back on its own thread, where the
 * download's offsets are read as they stand at that step; the callback gets this task, not
 * OkDownload's, and hears of each step with those values on the main thread.
 */
public class DownloadTask {
    /**
     * The wrapped OkDownload task; getUrl and getFile read through to it.
     */
    public final com.liulishuo.okdownload.DownloadTask task;

    /**
     * Package-private, so callers outside the package get instances only from
     * DownloadTaskBuilder.build.
     */
    DownloadTask(com.liulishuo.okdownload.DownloadTask task) {
        this.task = task;
    }

    public String getUrl() {
        return task.getUrl();
    }

    public File getFile() {
        return task.getFile();
    }

    /**
     * Each call registers a new listener. Every step is posted through Http.MAIN, and offsets and
     * lengths are captured as final parameters, so each posted call carries the values of its own
     * step.
     */
    public void enqueue(final DownloadCallback callback) {
        task.enqueue(new DownloadListener3() {
            @Override
            protected void started(com.liulishuo.okdownload.DownloadTask task) {
                // DownloadTask.this hands the callback this wrapper instead of OkDownload's task
                // argument.
                Http.MAIN.post(() -> callback.started(DownloadTask.this));
            }

            @Override
            public void connected(com.liulishuo.okdownload.DownloadTask task, final int blockCount, final long currentOffset, final long totalLength) {
                Http.MAIN.post(() -> callback.connected(DownloadTask.this, blockCount, currentOffset, totalLength));
            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, final long currentOffset, final long totalLength) {
                Http.MAIN.post(() -> callback.progress(DownloadTask.this, currentOffset, totalLength));
            }

            @Override
            public void retry(com.liulishuo.okdownload.DownloadTask task, final ResumeFailedCause cause) {
                // The ResumeFailedCause is wrapped in a DownloadRetryInfo, whose toString prints
                // the cause.
                Http.MAIN.post(() -> callback.retry(DownloadTask.this, new DownloadRetryInfo(cause)));
            }

            @Override
            protected void canceled(com.liulishuo.okdownload.DownloadTask task) {
                Http.MAIN.post(() -> callback.canceled(DownloadTask.this));
            }

            @Override
            protected void completed(com.liulishuo.okdownload.DownloadTask task) {
                Http.MAIN.post(() -> callback.completed(DownloadTask.this));
            }

            @Override
            protected void warn(com.liulishuo.okdownload.DownloadTask task) {
                Http.MAIN.post(() -> callback.warn(DownloadTask.this));
            }

            @Override
            protected void error(com.liulishuo.okdownload.DownloadTask task, final Exception e) {
                Http.MAIN.post(() -> callback.error(DownloadTask.this, e));
            }
        });
    }

    public void cancel() {
        task.cancel();
    }

    public static class DownloadTaskBuilder {
        /**
         * Collects the options until build; each build makes a new OkDownload task from the
         * settings held at that moment.
         */
        private final com.liulishuo.okdownload.DownloadTask.Builder builder;

        public DownloadTaskBuilder(String url, String parentPath, String filename) {
            // OkDownload's own hand-over to the main thread would read the offsets late, after
            // the download thread has moved them on; each step is handed over above instead.
            builder = new com.liulishuo.okdownload.DownloadTask.Builder(url, parentPath, filename)
                    .setAutoCallbackToUIThread(false);
        }

        /**
         * The number of connections OkDownload may open for this file.
         */
        public DownloadTaskBuilder setThreadCount(int threadCount) {
            builder.setConnectionCount(threadCount);
            return this;
        }

        /**
         * Limits progress steps to one per interval: 500 gives at most two progress calls a
         * second.
         */
        public DownloadTaskBuilder setProgressInterval(int intervalMillis) {
            builder.setMinIntervalMillisCallbackProcess(intervalMillis);
            return this;
        }

        /**
         * With skip set, a file that is already fully downloaded is not fetched again.
         */
        public DownloadTaskBuilder setSkipIfCompleted(boolean skip) {
            builder.setPassIfAlreadyCompleted(skip);
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(builder.build());
        }
    }
}
