/*
 * Base for reader commands bound to one ReaderController host. Callers use tryExecute, which runs
 * perform only when canExecute allows it and returns whether it ran; by default canExecute follows
 * isEnabled, which is true unless overridden.
 */
package app.reader.control;

import app.reader.core.util.ActionState;
import reader.ui.control.ReaderController;

public abstract class Action {
  public final ReaderController host;

  public Action(ReaderController readerController) {
    this.host = readerController;
  }

  public final boolean tryExecute(Object... objArr) {
    if (!canExecute()) {
      return false;
    }
    perform(objArr);
    return true;
  }

  public boolean canExecute() {
    return isEnabled();
  }

  public boolean isEnabled() {
    return true;
  }

  public abstract void perform(Object... objArr);

  public ActionState getDefaultState() {
    return ActionState.B3_UNDEFINED;
  }
}
