/*
 * BookListener whose constructor takes a ReaderController and keeps nothing from it.
 */
package app.reader.control;

import app.reader.core.listener.BookListener;
import reader.ui.control.ReaderController;

public class EmptyBookListener implements BookListener {

  public EmptyBookListener(ReaderController readerController) {
  }
}
