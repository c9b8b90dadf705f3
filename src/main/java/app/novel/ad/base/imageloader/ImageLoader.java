/*
 * Singleton that fetches and decodes images. loadImage queues the work on one worker thread, so
 * loads run one at a time in submission order. The stream is opened with connect and read timeouts
 * and closed by try-with-resources, and every outcome, exceptions included, reaches the callback
 * exactly once through the main-thread handler.
 */
package app.novel.ad.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.app.novel.host.media.BitmapCallback;

/**
 * Loads ad images: the URL is read and decoded on a worker thread and the result is handed to the
 * callback on the main thread.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * A single thread means one slow download delays every load queued after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(Context context, final String url, final BitmapCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // 10000 ms gives ten seconds to connect and another ten for each blocking
                    // read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which is reported
                        // as a failure just like an exception.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception ignored) {
                    // An unreachable or undecodable image counts as a failed load.
                }
                // Copied into a final local so that the inner Runnable can capture it.
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread: a bitmap goes to onBitmapReady, and a null goes
                        // to onLoadFailed.
                        if (result != null) {
                            callback.onBitmapReady(result);
                        } else {
                            callback.onLoadFailed();
                        }
                    }
                });
            }
        });
    }
}
