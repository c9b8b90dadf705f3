package app.novel.book.plugin.api;

/**
 * The host's listener of plugin events as the reader keeps it.
 */
public interface PluginListener {
}
