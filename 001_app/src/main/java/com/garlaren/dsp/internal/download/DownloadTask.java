package com.garlaren.dsp.internal.download;

import com.garlaren.dsp.internal.callback.DownloadCallback;
import com.garlaren.dsp.internal.cause.DownloadRetryInfo;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;

/**
 * One file download, run by OkDownload. The callback gets this task, not OkDownload's, and hears
 * of each step on the main thread.
 */
public class DownloadTask {
    public final com.liulishuo.okdownload.DownloadTask task;

    DownloadTask(com.liulishuo.okdownload.DownloadTask task) {
        this.task = task;
    }

    public String getUrl() {
        return task.getUrl();
    }

    public File getFile() {
        return task.getFile();
    }

    public void enqueue(final DownloadCallback callback) {
        task.enqueue(new DownloadListener3() {
            @Override
            protected void started(com.liulishuo.okdownload.DownloadTask task) {
                callback.started(DownloadTask.this);
            }

            @Override
            public void connected(com.liulishuo.okdownload.DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                callback.connected(DownloadTask.this, blockCount, currentOffset, totalLength);
            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {
                callback.progress(DownloadTask.this, currentOffset, totalLength);
            }

            @Override
            public void retry(com.liulishuo.okdownload.DownloadTask task, ResumeFailedCause cause) {
                callback.retry(DownloadTask.this, new DownloadRetryInfo(cause));
            }

            @Override
            protected void canceled(com.liulishuo.okdownload.DownloadTask task) {
                callback.canceled(DownloadTask.this);
            }

            @Override
            protected void completed(com.liulishuo.okdownload.DownloadTask task) {
                callback.completed(DownloadTask.this);
            }

            @Override
            protected void warn(com.liulishuo.okdownload.DownloadTask task) {
                callback.warn(DownloadTask.this);
            }

            @Override
            protected void error(com.liulishuo.okdownload.DownloadTask task, Exception e) {
                callback.error(DownloadTask.this, e);
            }
        });
    }

    public void cancel() {
        task.cancel();
    }

    public static class DownloadTaskBuilder {
        private final com.liulishuo.okdownload.DownloadTask.Builder builder;

        public DownloadTaskBuilder(String url, String parentPath, String filename) {
            builder = new com.liulishuo.okdownload.DownloadTask.Builder(url, parentPath, filename);
        }

        public DownloadTaskBuilder setThreadCount(int threadCount) {
            builder.setConnectionCount(threadCount);
            return this;
        }

        public DownloadTaskBuilder setProgressInterval(int intervalMillis) {
            builder.setMinIntervalMillisCallbackProcess(intervalMillis);
            return this;
        }

        public DownloadTaskBuilder setSkipIfCompleted(boolean skip) {
            builder.setPassIfAlreadyCompleted(skip);
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(builder.build());
        }
    }
}
