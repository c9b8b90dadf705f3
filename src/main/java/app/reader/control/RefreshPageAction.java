package app.reader.control;

import reader.ui.control.ReaderController;
import reader.ui.text.model.page.font.FontSettings;

public class RefreshPageAction extends Action {
  /**
   * The step of the font size: +1 for "increaseFont", -1 for "decreaseFont".
   */
  public final int step;

  public RefreshPageAction(ReaderController readerController, int i) {
    super(readerController);
    this.step = i;
  }

  @Override
  public void perform(Object... objArr) {
    // The font size moves by one step, and the controller lays the pages out again at the new
    // size.
    FontSettings settings = FontSettings.getInstance();
    if (settings == null || settings.fontOption == null) {
      return;
    }
    int size = settings.fontOption.getValue() + this.step;
    settings.fontOption.setValue(size);
    this.host.setTextSize(size);
  }
}
