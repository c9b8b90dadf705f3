/*
 * Action that moves the host controller to a page index fixed at construction, then redraws.
 * Before the redraw, a current page flagged needsRefresh gets loadState 2. After the redraw, in
 * shift mode, the shift view controller has its position reset.
 */
package app.reader.control;

import app.reader.menu.ReaderAccess;
import app.reader.failedpage.ChapterPage;
import app.reader.autoscroll.ShiftPageViewController;
import reader.ui.control.ReaderController;

public class GotoPageAction extends Action {
  public final int pageIndex;

  public GotoPageAction(ReaderController readerController, int i) {
    super(readerController);
    this.pageIndex = i;
  }

  @Override
  public void perform(Object... objArr) {
    this.host.jumpToPage(this.pageIndex);
    ChapterPage currentPage = ReaderAccess.getCurPage();
    if (currentPage != null && currentPage.needsRefresh) {
      currentPage.loadState = 2;
    }
    this.host.refreshView();
    // The shift controller is reset only after refreshView; if no controller exists, the action
    // simply ends.
    if (ShiftPageViewController.isShiftModeEnabled()) {
      ShiftPageViewController controller = ReaderAccess.getShiftPageViewController();
      if (controller == null) {
        return;
      }
      controller.resetPosition();
    }
  }
}
