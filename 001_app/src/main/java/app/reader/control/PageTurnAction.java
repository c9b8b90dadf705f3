package app.reader.control;

import org.velnonor.zlibrary.core.library.ZLibrary;

import app.novel.book.model.event.ReaderEventType;
import app.reader.action.ReaderActivity;
import app.reader.adlayer.AdLayerSettings;
import app.reader.core.application.ReaderControllerBase;
import app.reader.core.view.PageAnimator;
import app.reader.core.view.PageDirection;
import app.reader.core.view.ScrollDirection;
import app.reader.menu.MenuController;
import app.reader.menu.ReaderAccess;
import app.reader.options.DisplaySettings;
import app.reader.ui.library.AndroidLibrary;
import app.reader.autoscroll.AutoScrollController;
import app.reader.autoscroll.ShiftPageViewController;

public class PageTurnAction extends Action {

  public final boolean forward;

  public PageTurnAction(ReaderController readerController, boolean isForward) {
    super(readerController);
    this.forward = isForward;
  }

  /**
   * Refused while voice play is active; tryExecute then returns false without calling perform.
   */
  @Override
  public boolean canExecute() {
    return !this.host.isVoiceActive();
  }

  @Override
  public void perform(Object... objects) {
    DisplaySettings displaySettings = this.host.displaySettings;

    boolean isForward = forward;

    // While auto scroll runs, the action toggles the menu instead of turning the page: backward
    // hides it, forward shows it, and both clicks are logged. With no menu controller it falls
    // through to a normal turn.
    if (AutoScrollController.running) {
      MenuController drawer = ReaderAccess.getMenuController();
      if (drawer != null) {
        if (!isForward) {
          drawer.hideMenu();
        } else {
          drawer.showMenu();
        }
        AutoScrollController.log(ReaderEventType.EVENT_CLICK_MENU_ITEM, "13", null);
        AutoScrollController.log(ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK, "reader",
            "autospeedvolume");
        return;
      }
    }

    // When AdLayerSettings.enabled is false, no page turn or shift-page handling happens at all.
    if (!AdLayerSettings.enabled) {
      return;
    }
    ReaderControllerBase controller = this.host;
    PageDirection pageDirection = forward ? PageDirection.next : PageDirection.previous;
    ScrollDirection scrollDirection;
    // An RTL layout animates right to left; otherwise the turn scrolls up.
    if (displaySettings.rtlLayout.isEnabled()) {
      scrollDirection = ScrollDirection.rightToLeft;
    } else {
      scrollDirection = ScrollDirection.up;
    }
    int animationSpeed = displaySettings.animationSpeed.getValue();
    PageAnimator controllerPageAnimator = controller.getPageAnimator();
    // Without an animator the animation is skipped, but the shift-page handling below still runs.
    if (controllerPageAnimator != null) {
      controllerPageAnimator.animate(pageDirection, scrollDirection, animationSpeed);
    }
    // In locked shift mode, a forward turn with a next page enables shift paging. A backward turn
    // disables it, and also turns off auto page turn when there is no previous page. A forward
    // turn on the last page changes nothing.
    if (ShiftPageViewController.isShiftModeEnabled() && ShiftPageViewController.locked) {
      AndroidLibrary androidLibrary = (AndroidLibrary) ZLibrary.Instance();
      if (androidLibrary != null) {
        ReaderActivity activity =
            androidLibrary.getActivity();
        if (activity != null) {
          if (this.host.hasNextPage() && forward) {
            activity.setShiftPageEnabled(true);
          } else if (!forward) {
            if (!this.host.hasPreviousPage()) {
              activity.setAutoPageTurn(false);
            }
            activity.setShiftPageEnabled(false);
          }
        }
      }
    }
  }
}
