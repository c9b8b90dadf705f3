package app.reader.control;

/**
 * Delegates straight to host.reload(), gated only by the base canExecute.
 */
public class ReloadAction extends Action {
  public ReloadAction(ReaderController readerController) {
    super(readerController);
  }

  @Override
  public void perform(Object... objArr) {
    this.host.reload();
  }
}
