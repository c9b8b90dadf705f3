/*
 * Talks to the search gateway over HttpURLConnection. Both public calls go through request, which
 * sends an optional protobuf body and returns the raw reply bytes for the generated message class
 * to parse. fetchSetting does its work on the caller's thread and answers through ResultCallback;
 * reportLog queues a task on BackgroundExecutor and answers through ReplyCallback from that task.
 * Exceptions never escape either call; they are logged under one tag.
 */
package api;

import android.content.Context;
import android.net.Uri;

import app.search.stats.Urls;

import com.aggregate.searchlibrary.Gateway$ReportLogReply;
import com.aggregate.searchlibrary.Gateway$ReportLogRequest;
import com.aggregate.searchlibrary.Gateway$Setting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.BackgroundExecutor;
import util.DeviceInfo;
import util.Logger;
import util.ResultCallback;

/**
 * Calls of the search gateway (see Urls). Bodies are protobuf messages. fetchSetting blocks (its
 * callers are already in the background); reportLog runs in the background. A failed call hands
 * the callback null.
 */
public class SearchService {

    public interface ReplyCallback<T> {
        void onReply(T reply);
    }

    public static void fetchSetting(Context context, String pid, String uid, ResultCallback<Gateway$Setting> callback) {
        Gateway$Setting setting = null;
        try {
            // Uri.Builder percent-encodes each appended query value.
            String url = Uri.parse(Urls.SETTING).buildUpon()
                    .appendQueryParameter("pid", pid)
                    .appendQueryParameter("uid", uid)
                    .appendQueryParameter("device_id", DeviceInfo.getDeviceId(context))
                    .build().toString();
            setting = Gateway$Setting.parseFrom(request(url, null));
        } catch (Exception e) {
            Logger.e("AGS.SearchService", "fetchSetting failed: " + e);
        }
        // Reached on both paths, so the callback runs exactly once.
        callback.onResult(setting);
    }

    public static void reportLog(Context context, final Gateway$ReportLogRequest request,
                                 final ReplyCallback<Gateway$ReportLogReply> callback) {
        // The callback is called inside this task, on whatever thread BackgroundExecutor uses, not
        // on the caller's thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Gateway$ReportLogReply reply = null;
                try {
                    // The request is serialized and POSTed, and the reply bytes are parsed as a
                    // ReportLogReply.
                    reply = Gateway$ReportLogReply.parseFrom(request(Urls.REPORT_LOG, request.toByteArray()));
                } catch (Exception e) {
                    Logger.e("AGS.SearchService", "reportLog failed: " + e);
                }
                callback.onReply(reply);
            }
        });
    }

    /** GETs url, or POSTs body to it when body is not null, and returns the answer's body. */
    private static byte[] request(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds: 15 seconds to connect and 15 for each read.
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                // Output must be enabled before getOutputStream; the try closes the stream so the
                // body is sent before the status is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-protobuf");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status but 200, even another 2xx, throws and is then logged by the public
            // caller.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            return bytes.toByteArray();
        } finally {
            // Runs on success and on every throw.
            connection.disconnect();
        }
    }
}
