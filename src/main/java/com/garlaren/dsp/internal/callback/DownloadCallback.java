package com.garlaren.dsp.internal.callback;

import com.garlaren.dsp.internal.cause.DownloadRetryInfo;
import com.garlaren.dsp.internal.download.DownloadTask;

/**
 * The steps of one download, in order: started, connected, progress (repeated), then one of
 * completed, canceled, error or warn. retry comes when a resume is refused and it starts over.
 */
public interface DownloadCallback {
    void started(DownloadTask task);

    void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength);

    void progress(DownloadTask task, long currentOffset, long totalLength);

    void retry(DownloadTask task, DownloadRetryInfo info);

    void canceled(DownloadTask task);

    void completed(DownloadTask task);

    void warn(DownloadTask task);

    void error(DownloadTask task, Exception e);
}
