/*
 * Stop flag for a running download; it is volatile so the download thread sees a cancel set on
 * another thread.
 */
package reader.ui.control.download;

/**
 * The running chapter download of the download centre; cancel() stops it before its next chapter.
 */
public class DownloadWorker {

    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
