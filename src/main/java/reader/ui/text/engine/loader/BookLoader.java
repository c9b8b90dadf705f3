package reader.ui.text.engine.loader;

import reader.core.novel.task.TaskQueue;

/**
 * The task queue of a book downloader.
 */
public class BookLoader extends TaskQueue {
}
