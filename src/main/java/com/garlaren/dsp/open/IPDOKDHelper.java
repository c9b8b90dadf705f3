/*
 * Starts a single-threaded download of url into path and name and turns the download engine's
 * callbacks into the smaller DownloadListener interface. The listener's onStart fires on connect,
 * not when the task starts. Completion maps to onSuccess, and an error maps to onFailure with the
 * exception's stack trace text. Retry, cancel and warn are only logged, so a canceled download
 * never reaches the listener. Progress is turned into a whole percentage, rounded down. It is
 * forwarded only when it rises above the last value sent, so the listener sees increasing values.
 */
package com.garlaren.dsp.open;

import android.util.Log;

import com.garlaren.dsp.internal.callback.DownloadCallback;
import com.garlaren.dsp.internal.cause.DownloadRetryInfo;
import com.garlaren.dsp.internal.device.Logger;
import com.garlaren.dsp.internal.download.DownloadTask;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class IPDOKDHelper {
    public static final String TAG = "download";

    public static void newTask(String url, String path, String name, final DownloadListener listener) {
        DownloadTask.DownloadTaskBuilder builder = new DownloadTask.DownloadTaskBuilder(url, path, name);
        builder.setThreadCount(1).setProgressInterval(1000).setSkipIfCompleted(false).build().enqueue(new DownloadCallback() {
            // Starts at 0, so a 0% reading is never forwarded. Each call to newTask creates its
            // own callback, so this state is per download.
            private int lastProgress;
            // Created on the first progress call and reused for later ones.
            private DecimalFormat df;

            @Override
            public void started(DownloadTask task) {
                Logger.info(TAG, "started");
            }

            @Override
            public void connected(DownloadTask task, int code, long ti, long contentLength) {
                Logger.info(TAG, "connected");
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void progress(DownloadTask task, long offset, long contentLength) {
                int progress = percent(offset, contentLength);
                if (progress > lastProgress) {
                    lastProgress = progress;
                    Logger.verbose(TAG, "progress[" + lastProgress + "]");
                    if (listener != null) {
                        listener.onProgress(lastProgress);
                    }
                }
            }

            private int percent(long complete, long total) {
                // For example, offset 512 of 2048 gives 0.25, formatted as "25%" and parsed as 25.
                // A ratio of 0.999 gives 99, because of the DOWN rounding below.
                double result = ((double) complete) / ((double) total);
                if (df == null) {
                    // The percent pattern multiplies by 100 and keeps no decimals.
                    df = new DecimalFormat("##0%");
                    df.setRoundingMode(RoundingMode.DOWN);
                }
                // the formatted text ends with the percent sign, which must go before parsing
                String percentSign = String.valueOf(df.getDecimalFormatSymbols().getPercent());
                return Integer.parseInt(df.format(result).replace(percentSign, ""));
            }

            @Override
            public void retry(DownloadTask task, DownloadRetryInfo info) {
                Logger.info(TAG, "retry:" + info);
            }

            @Override
            public void canceled(DownloadTask task) {
                Logger.info(TAG, "canceled");
            }

            @Override
            public void completed(DownloadTask task) {
                Logger.info(TAG, "completed");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void warn(DownloadTask task) {
                Logger.warn(TAG, "warn");
            }

            @Override
            public void error(DownloadTask task, Exception e) {
                Logger.error(TAG, "error", e);
                if (listener != null) {
                    // The full stack trace is sent as the message instead of only the exception
                    // text.
                    listener.onFailure(Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Progress values are whole percentages, each larger than the one reported before it.
     */
    public interface DownloadListener {
        void onStart();

        void onSuccess();

        void onFailure(String errorMsg);

        void onProgress(int progress);
    }
}
