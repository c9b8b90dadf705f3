/*
 * Singleton linking the reader and the voice player through position, a paragraph index. Page
 * turns are posted to the main thread through TaskScheduler; when the widget reports a turn,
 * position is read again from the page start. Reader moves arrive through handleParagraph, which
 * sets position and asks TtsController to update its text.
 */
package app.reader.bridge;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.novel.book.model.core.ReaderContext;
import app.reader.failedpage.Paragraph;
import host.app.reader.api.async.task.TaskScheduler;
import reader.core.engine.text.view.TextPosition;
import reader.ui.control.ReaderController;

/**
 * Keeps the reader and the voice player at the same place: position is the paragraph of the
 * current chapter the player stands at; the player turns the reader's pages through next and
 * previous, and the reader's moves are handed to the player.
 */
public class NavigationManager {

    public static NavigationManager instance;

    /**
     * Paragraph index of the player's place; 0 when no controller or page start is available.
     */
    public int position;

    public static NavigationManager getInstance() {
        if (instance == null) {
            synchronized (NavigationManager.class) {
                if (instance == null) {
                    instance = new NavigationManager();
                }
            }
        }
        return instance;
    }

    public void next() {
        turnPage(true);
    }

    public void previous() {
        turnPage(false);
    }

    /**
     * Turns the reader's page on the main thread; position follows the page shown.
     */
    public void turnPage(final boolean forward) {
        // The call returns before the page turns; the turn and the position update happen later on
        // the main thread.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                ReaderController controller = (ReaderController) ReaderContext.currentController;
                ZLAndroidWidget widget = controller != null ? controller.getViewWidget() : null;
                // When turnPage returns false, or there is no widget, position is left unchanged.
                if (widget != null && widget.turnPage(forward)) {
                    onChapterLoaded();
                }
            }
        });
    }

    /**
     * Takes position from the page the reader shows.
     */
    public void onChapterLoaded() {
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        TextPosition start = controller != null ? controller.getPageStart() : null;
        position = start != null ? start.paragraph : 0;
    }

    /**
     * The reader moved to the paragraph; the player is told its new place.
     */
    public void handleParagraph(Paragraph cursor, int keepMode) {
        // A null cursor is ignored, leaving position and the player's text as they were.
        if (cursor == null) {
            return;
        }
        position = cursor.index;
        TtsController.getInstance().updateText();
    }
}
