/*
 * Wraps a java.io.File for a book; instances come only from createFileByUrl, which accepts a file
 * URL or an absolute path. exists() is true only for a regular file, not a directory.
 * getInputStream() opens a new stream each time, and the caller must close it.
 */
package org.velnonor.zlibrary.core.filesystem;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A book file on the device.
 */
public final class ZLFile {

    private final File file;

    private ZLFile(File file) {
        this.file = file;
    }

    /**
     * Accepts a "file://" URL or a plain path; returns null for any other scheme or an empty URL.
     */
    public static ZLFile createFileByUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path;
        if (url.startsWith("file://")) {
            path = Uri.parse(url).getPath();
        } else if (url.startsWith("/")) {
            path = url;
        } else {
            return null;
        }
        return path != null ? new ZLFile(new File(path)) : null;
    }

    public String getPath() {
        return file.getPath();
    }

    /**
     * The file name without its extension, used as the book's title.
     */
    public String getShortName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot whole: ".txt" stays ".txt", while
        // "a.b.txt" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public boolean exists() {
        return file.isFile();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
