/*
 * Action that first lets the host save the position through onBackAction, then finishes the
 * FBReader activity if one exists.
 */
package app.reader.control;

import org.velnonor.android.fbreader.FBReader;

import reader.ui.control.ReaderController;

/**
 * The "exit" action (BACK): saves the reading position and closes the reader.
 */
public class ExitAction extends Action {

  public ExitAction(ReaderController readerController) {
    super(readerController);
  }

  @Override
  public void perform(Object... objArr) {
    this.host.onBackAction();
    FBReader reader = this.host.getFBReader();
    // Without a reader, only the back handling runs.
    if (reader != null) {
      reader.finish();
    }
  }
}
