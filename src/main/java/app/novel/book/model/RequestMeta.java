/*
 * Mutable holder of one chapter id string, null until set.
 */
package app.novel.book.model;

/**
 * The request data a chapter came with from its server: the chapter's id (cid) there.
 */
public class RequestMeta {

    public String cid;
}
