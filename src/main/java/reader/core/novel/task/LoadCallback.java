/*
 * The two outcomes of a load task: success hands back a tracker, failure an int code.
 */
package reader.core.novel.task;

import reader.core.engine.text.model.ProgressTracker;

/**
 * Told on the loading thread when a load task ends: with the tracker that now holds the loaded
 * text, or with an error code (1 no data source, 2 read failure, 3 empty book).
 */
public interface LoadCallback {

    void onLoaded(ProgressTracker tracker);

    void onFailed(int errorCode);
}
