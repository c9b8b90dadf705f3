/*
 * Action that writes its fixed line-space value to the base style, drops the chapter source's
 * cached pages and refreshes the view.
 */
package app.reader.control;

import reader.core.engine.text.model.ProgressTracker;
import reader.core.engine.text.view.style.StyleCollection;
import reader.ui.control.ReaderController;

/**
 * Sets the base style's line space ("lineSpaceClose" 161, "lineSpaceMiddle" 170, "lineSpaceLoose"
 * 180, the values ReaderController.getLineSpaceCode reads back) and lays the pages out again.
 */
public class LineSpaceAction extends Action {
  /**
   * Written to the style as given, with no range check.
   */
  public final int lineSpace;

  public LineSpaceAction(ReaderController readerController, int lineSpace) {
    super(readerController);
    this.lineSpace = lineSpace;
  }

  @Override
  public void perform(Object... objArr) {
    StyleCollection.getInstance().getBaseStyle().lineSpaceOption.setValue(this.lineSpace);
    // Pages cached at the old spacing are dropped before the view is refreshed.
    ProgressTracker tracker = this.host.getChapterSource();
    if (tracker != null) {
      tracker.clearPageCache();
    }
    // Runs even without a chapter source, so the view still refreshes at the new spacing.
    this.host.refreshView();
  }
}
