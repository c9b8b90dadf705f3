/*
 * An immutable holder of one HeaderFooterAdapter, fixed at construction and read through the
 * public adapter field.
 */
package app.novel.shelf.header.adapter;

/**
 * Holds the header/footer adapter for the span lookup that the adapter installs on its grid.
 */
public class HeaderAdapterRef {
    public final HeaderFooterAdapter adapter;

    public HeaderAdapterRef(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }
}
