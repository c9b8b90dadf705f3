/*
 * getBitmap checks a memory map of soft references first. On a miss it decodes the URL's file in
 * the cache folder and puts the result back in memory. remove clears both levels. Every method
 * finds a URL's file through getFilePath. The class only reads and deletes files; it writes none.
 */
package com.baidu.searchbox.novel.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Images by URL: decoded bitmaps in memory, and their files in the app's cache folder.
 */
public class WebImageCache {
    /**
     * Soft references let the system reclaim bitmaps under memory pressure. A cleared entry counts
     * as a miss and is decoded again from disk.
     */
    private final Map<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<>();
    private final File cacheDir;

    public WebImageCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "web_image_cache");
        // The result of mkdirs is not checked; if the folder is missing, lookups simply find no
        // file.
        cacheDir.mkdirs();
    }

    /**
     * The bitmap of the url from memory, else decoded from its cache file; null when neither
     * holds it.
     */
    public Bitmap getBitmap(String url) {
        SoftReference<Bitmap> reference = memoryCache.get(url);
        Bitmap bitmap = reference != null ? reference.get() : null;
        if (bitmap == null) {
            File file = new File(getFilePath(url));
            if (file.exists()) {
                // decodeFile returns null for an unreadable file, and then nothing is cached and
                // null is returned.
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(url, new SoftReference<>(bitmap));
                }
            }
        }
        return bitmap;
    }

    /** Drops the url's bitmap from memory and its file. */
    public void remove(String url) {
        memoryCache.remove(url);
        new File(getFilePath(url)).delete();
    }

    /** The cache file of the url, named by the MD5 of the url. */
    public String getFilePath(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x pads to 32 hex digits, so a digest starting with zero bytes still gives a
            // fixed-length name.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Falls back to the hex of hashCode if MD5 fails; such names can be shared by
            // different URLs.
            name = Integer.toHexString(url.hashCode());
        }
        return new File(cacheDir, name).getPath();
    }
}
