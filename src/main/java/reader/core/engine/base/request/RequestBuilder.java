/*
 * An immutable value that can be made only through the two factories. buildBookRequest fixes
 * chapterIndex at -1, and buildChapterRequest always allows the cache. The static helpers build
 * the string keys chapters are cached under; formatChapterId strips the separator from an id so
 * the id cannot add an extra key part.
 */
package reader.core.engine.base.request;

import reader.core.engine.text.model.ReadType;

/**
 * A load request for a book's chapter list or one chapter: the book, its read type, the chapter
 * (-1 for the whole book), the kind of request (2 offline, 3 online, 5 last page) and whether it
 * may be answered from the cache.
 */
public final class RequestBuilder {
    public final String novelId;
    public final ReadType readType;
    public final int chapterIndex;
    public final int requestType;
    public final boolean useCache;

    private RequestBuilder(String novelId, ReadType readType, int chapterIndex, int requestType, boolean useCache) {
        this.novelId = novelId;
        this.readType = readType;
        this.chapterIndex = chapterIndex;
        this.requestType = requestType;
        this.useCache = useCache;
    }

    public static RequestBuilder buildBookRequest(String novelId, ReadType readType, int requestType, boolean useCache) {
        return new RequestBuilder(novelId, readType, -1, requestType, useCache);
    }

    public static RequestBuilder buildChapterRequest(String novelId, int chapterIndex, ReadType readType, int requestType) {
        return new RequestBuilder(novelId, readType, chapterIndex, requestType, true);
    }

    /**
     * The key a chapter is cached under: "readType|novelId|chapterIndex|chapterId".
     */
    public static String buildChapterKey(ReadType readType, String novelId, int chapterIndex, String chapterId) {
        // The read type enters by ordinal, -1 for null, so reordering ReadType's constants changes
        // every key. chapterId is not stripped here. For example, ordinal 0, book "b", chapter 3
        // and id "c7" give "0|b|3|c7".
        return (readType != null ? readType.ordinal() : -1) + "|" + novelId + "|" + chapterIndex + "|" + chapterId;
    }

    /**
     * A chapter id as keys hold it: "" for null, and without the "|" that separates key parts.
     */
    public static String formatChapterId(String chapterId) {
        return chapterId == null ? "" : chapterId.replace("|", "");
    }
}
