package app.novel.book.plugin.api;

/**
 * The host's plugin interface as the reader keeps it.
 */
public interface PluginApi {
}
