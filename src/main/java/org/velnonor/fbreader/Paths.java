/*
 * Builds the reader's storage paths. A storage root is fetched lazily from a registered callback
 * and cached in a static field. The configured books directory is appended to that root, and fixed
 * suffixes are added to the books directory for the fonts, temp, wallpaper and cache directories.
 * setPathCallBack and setBooksDirectory should run before any path is requested, or Java string
 * concatenation inserts the text null.
 */
package org.velnonor.fbreader;

import android.text.TextUtils;

import java.io.File;

import app.novel.book.model.BookMarkActionListener;

import reader.core.engine.base.options.StringOption;
import app.common.util.StringUtils;

public abstract class Paths implements BookMarkActionListener {

    /**
     * Once this holds a non-empty value it is never refreshed, so a callback registered later has
     * no effect.
     */
    public static String privateSDPath;

    public static PathCallback pathCallback;
    public static String booksDirectory;

    /**
     * 章节目录索引文件名称
     */
    public final static String DIRECTORY_INDEX_FILENAME = "chapterIndex";
    /**
     * 章节目录特征文件名称
     */
    public final static String DIRECTORY_CHARACTER_FILENAME = "chapterCharacter";
    /**
     * 章节目录扩展名
     */
    public final static String MODEL_LIST_DIRECTORY_INFO_EXTENSION = ".mldinfo";
    /** 
     * 元数据文件名称
     */
    public final static String METADATA_FILENAME = "metadata";
    /**
     * 目录信息的扩展名
     */
    public final static String MODEL_LIST_INFO_EXTENSION = ".mlinfo";
    /**
     * 书签扩展名
     */
    public final static String BOOK_MARK = ".bookmark";

    public static void setPathCallBack(PathCallback callBack) {
        Paths.pathCallback = callBack;
    }

    /**
     * Creates a new option on every call. No separator is inserted, so booksDirectory must supply
     * its own. For example, root "/data/x" plus "/Books" gives "/data/x/Books".
     */
    public static StringOption BooksDirectoryOption() {
        final String value = cardDirectory() + Paths.booksDirectory;
        return new StringOption("Files", "BooksDirectory", value);
    }

    /**
     * Derived from the value BooksDirectoryOption reports, for example "/data/x/Books/Fonts".
     */
    public static StringOption FontsDirectoryOption() {
        return new StringOption("Files", "FontsDirectory",
                BooksDirectoryOption().getValue() + "/Fonts");
    }

    public static StringOption TempFilesDirectoryOption() {
        return new StringOption("Files", "TempFilesDirectory",
                BooksDirectoryOption().getValue() + "/.Temp");
    }

    public static StringOption WallpapersDirectoryOption() {
        return new StringOption("Files", "WallpapersDirectory",
                BooksDirectoryOption().getValue() + "/Wallpapers");
    }

    public static String cardDirectory() {
        // Lazily resolve the storage root from the registered callback
        if (TextUtils.isEmpty(privateSDPath) && pathCallback != null) {
            // A null or empty result leaves the cache empty, so the callback is asked again on the
            // next call.
            privateSDPath = pathCallback.getPath();
        }
        return privateSDPath;
    }

    public static String cacheDirectory() {
        return BooksDirectoryOption().getValue() + "/Reader";
    }

    /**
     * Nests under cacheDirectory, giving for example "/data/x/Books/Reader/cache".
     */
    public static String networkCacheDirectory() {
        return cacheDirectory() + "/cache";
    }

    /**
     * Built on the storage root directly, independent of booksDirectory.
     */
    public static String systemShareDirectory() {
        return cardDirectory() + "/sys/usr/share/Reader";
    }

    public static String mainBookDirectory() {
        return BooksDirectoryOption().getValue();
    }

    public static String tempBookDirectory() {
        return TempFilesDirectoryOption().getValue();
    }

    public static void setBooksDirectory(String path) {
        Paths.booksDirectory = path;
    }

    /**
     * Only the book id is normalized; the chapter id is used as given.
     */
    public static String getFileName(String bookId, String chapterId) {
        return StringUtils.join(StringUtils.normalize(bookId), File.separator, chapterId);
    }

    /**
     * Consulted only by cardDirectory, and only while the cached root is empty.
     */
    public interface PathCallback {
        String getPath();
    }
}
