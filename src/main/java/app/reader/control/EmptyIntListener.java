/*
 * BookListener whose constructor ignores both its controller and its int argument.
 */
package app.reader.control;

import app.reader.core.listener.BookListener;
import reader.ui.control.ReaderController;

public class EmptyIntListener implements BookListener {

  public EmptyIntListener(ReaderController readerController, int i) {
  }
}
