/*
 * Unchecked exception that carries only a message and is also typed as a BookMarkActionListener.
 */
package org.velnonor.zlibrary.text.model;

import app.novel.book.model.BookMarkActionListener;

public final class CachedCharStorageException extends RuntimeException implements BookMarkActionListener {

    public static final long serialVersionUID = -6373408730045821053L;

    public CachedCharStorageException(String message) {
        super(message);
    }
}
