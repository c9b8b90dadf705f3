/*
 * Names each URL's cache file by the MD5 hex of its UTF-8 bytes, inside a "dsp_video" folder under
 * the context's cache directory, and swaps in a file URI when that file is present. Any writer of
 * the cache must build the same name through getCacheFile, or rewrite never finds the file.
 */
package com.garlaren.dsp.internal.url;

import android.content.Context;
import android.net.Uri;

import com.garlaren.dsp.Dsp;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Points a video URL at its downloaded copy in the SDK context's cache folder: the load manager
 * caches each video creative before handing the ad out, and players then read the local file. A
 * URL without a cached copy is kept. getInstance is null while the SDK has no context.
 */
public class UrlRewriter {
    private static final UrlRewriter INSTANCE = new UrlRewriter();

    public static UrlRewriter getInstance() {
        // getCacheFile uses Dsp.getContext() with no null check, so callers that go through this
        // accessor never reach it without a context.
        return Dsp.getContext() != null ? INSTANCE : null;
    }

    public File getCacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // "%032x" pads the positive BigInteger to 32 hex digits, so a digest that starts with
            // zero bytes still gives a name of fixed length.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The fallback name is the hex form of String.hashCode, at most 8 digits, so different
            // URLs are more likely to share one file.
            name = Integer.toHexString(url.hashCode());
        }
        Context context = Dsp.getContext();
        return new File(new File(context.getCacheDir(), "dsp_video"), name + ".mp4");
    }

    public String rewrite(String url) {
        if (url == null) {
            return null;
        }
        File file = getCacheFile(url);
        // A zero-length file counts as not cached, so the original URL is returned.
        return file.isFile() && file.length() > 0 ? Uri.fromFile(file).toString() : url;
    }
}
