/*
 * Runnable that reopens the controller's book with fixed extra arguments, reading reader.book when
 * it runs, not when it is created.
 */
package app.reader.control;

import reader.ui.control.ReaderController;

public class ReopenBookTask implements Runnable {
  public final ReaderController reader;

  public ReopenBookTask(ReaderController readerController) {
    this.reader = readerController;
  }

  @Override
  public void run() {
    ReaderController reader = this.reader;
    reader.openBook(reader.book, null, true, false, null);
  }
}
