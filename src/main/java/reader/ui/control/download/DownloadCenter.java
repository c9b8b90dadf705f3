/*
 * Holds the download centre's shared state; nothing here creates instance or clears worker and
 * callback.
 */
package reader.ui.control.download;

/**
 * The reader's chapter download centre: its running download (worker) and the listener of its
 * progress (callback). The reader drops both when it closes.
 */
public class DownloadCenter {

    public static DownloadCenter instance;

    public DownloadWorker worker;
    public Object callback;
}
