/*
 * Builds a query-style string such as uid=42&ts=1700000000000, which ReaderUtils.buildRequestJson
 * turns into JSON.
 */
package app.novel.ad.util;


/**
 * The base parameters of a novel server request: the user's id and the request time.
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static String getParams() {
        return "uid=" + novel.app.core.shelf.AdUtils.getUid() + "&ts=" + System.currentTimeMillis();
    }
}
