/*
 * Mutable holder of one content provider id, which can be changed after construction.
 */
package app.novel.book.model;

/**
 * The content provider of the book being read.
 */
public class CpInfo {
    public String cpId;

    public CpInfo(String cpId) {
        this.cpId = cpId;
    }
}
