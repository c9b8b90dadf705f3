/*
 * Static, non-instantiable helper that hands the book id, read type, request type and cache flag
 * unchanged to RequestBuilder.buildBookRequest and returns the builder it gets back.
 */
package reader.ui.text.engine.loader;

import reader.core.engine.base.request.RequestBuilder;
import reader.core.engine.text.model.ReadType;

/**
 * Makes the load request of a book for a downloader.
 */
public final class BookLoaderFactory {

    private BookLoaderFactory() {
    }

    public static RequestBuilder create(String novelId, ReadType readType, int requestType, boolean useCache) {
        return RequestBuilder.buildBookRequest(novelId, readType, requestType, useCache);
    }
}
