/*
 * Checks a JSON list of plugin builds against the running SDK version code and downloads the
 * newest build that applies. checkUpdate picks the entry whose min/max range contains
 * SdkManager.VERSION_CODE and whose version is the highest one above it. startDownload then runs a
 * DownloadTask, moving it off the main thread when called from there. The task streams the file
 * into the plugin directory while digesting it. It records the version and file name in the SDK
 * preferences only when the digest equals the expected md5; on a mismatch or any error the file is
 * deleted.
 */
package com.zj.zjsdkplug.internal.plugin;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.net.task.TaskDispatcher;
import com.zj.zjsdkplug.internal.utils.Logger;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginLoader {

    public static final String EMPTY = "";

    public static class DownloadTask implements Runnable {

        public final String url;
        public final int version;
        public final String md5;
        public final String filePath;
        public final String fileName;

        public DownloadTask(String url, int version, String md5) {
            this.url = url;
            this.version = version;
            this.md5 = md5;
            // The name depends only on the version, 16 lowercased hash characters plus a suffix,
            // so downloading the same version again overwrites the same file.
            this.fileName = EMPTY + StringUtils.hash(String.valueOf(version)).substring(8, 24).toLowerCase(Locale.getDefault()) + "J.jar";
            this.filePath = PluginStorage.getPluginDir() + File.separator + fileName;
        }

        /**
         * Best-effort delete; errors are ignored.
         */
        public final void deleteFile() {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    Logger.debug(EMPTY, "delete file " + file.delete());
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void run() {
            FileOutputStream fileOutputStream = null;
            InputStream in = null;
            try {
                Logger.debug(EMPTY, "on start");
                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("GET");
                // Five-second connect and read timeouts; a timeout lands in the catch, which
                // deletes the partial file.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                in = conn.getInputStream();
                if (in == null) {
                    Logger.debug(EMPTY, "getInputStream return null");
                    return;
                }
                // Opening the stream truncates any file already at this path.
                fileOutputStream = new FileOutputStream(filePath);
                MessageDigest md = MessageDigest.getInstance(EMPTY);
                StringBuilder md5HexStr = new StringBuilder();
                byte[] buf = new byte[4096];
                int read;
                // The same bytes are written and digested in a single pass.
                while ((read = in.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, read);
                    md.update(buf, 0, read);
                }
                in.close();
                // Each digest byte is formatted and appended to build the string compared with
                // md5.
                for (byte aDigest : md.digest()) {
                    md5HexStr.append(String.format(EMPTY, aDigest & 0xFF));
                }
                String temp = md5HexStr.toString();
                // Exact string comparison, so the case of the expected md5 must match the
                // formatted digest.
                if (md5.equals(temp)) {
                    // Preferences change only after a match; apply() writes them asynchronously.
                    SdkManager.getInstance().getContext().getSharedPreferences("ZjSdk" + "_Config", Context.MODE_PRIVATE)
                            .edit()
                            .putInt(EMPTY, version)
                            .putString("plug_name", fileName)
                            .apply();
                } else {
                    Logger.debug(EMPTY, "err, a: " + md5 + "" + temp);
                    deleteFile();
                }
            } catch (Throwable t) {
                Logger.error(EMPTY, "unknown error", t);
                deleteFile();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static void startDownload(int version, String url, String md5) {
        // Nothing happens when either the url or the md5 is empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            DownloadTask task = new DownloadTask(url, version, md5);
            // From the main thread the task goes to TaskDispatcher; from any other thread it runs
            // synchronously and blocks the caller.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                TaskDispatcher.getInstance().execute(task);
            } else {
                task.run();
            }
        }
    }


    public static int parseVersion(String versionName) {
        if (StringUtils.isNotEmpty(versionName)) {
            String[] version = versionName.split("\\.");
            if (version.length > 2) {
                int result;
                try {
                    result = Integer.parseInt(version[0]) * 1000000; // major
                    result += Integer.parseInt(version[1]) * 10000;
                    result += Integer.parseInt(version[2]) * 100;
                    if (version.length <= 3) {
                        return result;
                    }
                } catch (Throwable t) {
                    Logger.error(EMPTY, "format error", t);
                    // As a min, this value excludes the entry for any smaller version code; as a
                    // max, it accepts any version code up to it.
                    return 99999999;
                }
                try {
                    return result + Integer.parseInt(version[3]);
                } catch (Throwable ignored) {
                    return result;
                }
            }
        }
        return 99999999;
    }


    public static void checkUpdate(JSONArray list) {
        if (list == null) {
            return;
        }
        int vc = SdkManager.VERSION_CODE;
        JSONObject target = null;
        int targetVc = 0;
        for (int i = 0; i < list.length(); i++) {
            // Null entries are skipped.
            if (list.isNull(i)) {
                continue;
            }
            JSONObject t = list.optJSONObject(i);
            int min = parseVersion(t.optString("min"));
            int max = parseVersion(t.optString("max"));
            // Both ends of the range are inclusive.
            if (vc >= min && vc <= max) {
                String versionStr = t.optString("");
                // Entries without a version string are skipped; an unparsable one becomes 0 and is
                // never chosen.
                if (!StringUtils.isNotEmpty(versionStr)) {
                    continue;
                }
                int vnv = 0;
                try {
                    vnv = Integer.parseInt(versionStr);
                } catch (NumberFormatException e) {
                    Logger.error(EMPTY, "parseInt error", e);
                }
                // Keeps the highest version above the current one; on a tie the first entry wins.
                if (vnv > SdkManager.VERSION_CODE && vnv > targetVc) {
                    targetVc = vnv;
                    target = t;
                }
            }
        }
        // target is non-null here, because it and targetVc are always set together.
        if (targetVc > SdkManager.VERSION_CODE) {
            startDownload(targetVc, target.optString("dex_url"), target.optString("dex_md5"));
        }
    }
}
