package app.reader.control;

import reader.ui.control.ReaderController;

/**
 * Delegates straight to host.reloadPage(), gated only by the base canExecute.
 */
public class ReloadAction extends Action {
  public ReloadAction(ReaderController readerController) {
    super(readerController);
  }

  @Override
  public void perform(Object... objArr) {
    this.host.reloadPage();
  }
}
