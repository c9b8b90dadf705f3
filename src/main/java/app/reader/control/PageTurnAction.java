/*
 * Turns one page forward or back through the host's page animator, and is blocked while voice
 * playback is active. While auto-scroll runs and a menu controller exists, the command instead
 * shows the menu (forward) or hides it (back), logs two click events and stops. Otherwise the turn
 * happens only when AdLayerSettings.enabled is set, using ViewSettings for scroll direction and
 * animation speed. In locked shift mode, the activity's shift view is then switched to match the
 * direction.
 */
package app.reader.control;

import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.event.ReaderEventType;
import app.reader.adlayer.AdLayerSettings;
import app.reader.core.view.PageAnimator;
import app.reader.core.stats.ubc.UbcStats;
import app.reader.menu.MenuController;
import app.reader.menu.ReaderAccess;
import app.reader.view.ScrollDirection;
import reader.core.novel.control.settings.ViewSettings;
import reader.ui.control.ReaderController;
import reader.ui.text.engine.page.PageIndex;
import reader.ui.text.view.android.scroll.AutoScrollManager;
import app.reader.autoscroll.ShiftPageViewController;

public class PageTurnAction extends Action {

  public final boolean forward;

  public PageTurnAction(ReaderController readerController, boolean isForward) {
    super(readerController);
    this.forward = isForward;
  }

  @Override
  public boolean canExecute() {
    // This override ignores isEnabled, so an active voice session is the only thing that blocks
    // the turn.
    return !this.host.isVoiceActive();
  }

  @Override
  public void perform(Object... objects) {
    ViewSettings displaySettings = this.host.viewSettings;

    boolean isForward = forward;

    // With no MenuController, the auto-scroll case falls through to the normal page turn below.
    if (AutoScrollManager.running) {
      MenuController drawer = ReaderAccess.getMenuController();
      if (drawer != null) {
        if (!isForward) {
          drawer.hideMenu();
        } else {
          drawer.show();
        }
        UbcStats.onEvent(ReaderEventType.EVENT_CLICK_MENU_ITEM, new String[]{"13"});
        UbcStats.onEvent(ReaderEventType.UBC_EVENT_TOOLBAR_MENU_CLICK, new String[]{"reader",
            "autospeedvolume"});
        return;
      }
    }

    if (!AdLayerSettings.enabled) {
      return;
    }
    ReaderController controller = this.host;
    PageIndex pageDirection = forward ? PageIndex.next : PageIndex.previous;
    ScrollDirection scrollDirection;
    // An RTL layout animates right to left; otherwise the direction is up, for forward and
    // backward turns alike.
    if (displaySettings.rtlLayout.getValue()) {
      scrollDirection = ScrollDirection.rightToLeft;
    } else {
      scrollDirection = ScrollDirection.up;
    }
    int animationSpeed = displaySettings.animationSpeed.getValue();
    PageAnimator controllerPageAnimator = controller.getPageAnimator();
    if (controllerPageAnimator != null) {
      controllerPageAnimator.animate(pageDirection, scrollDirection, animationSpeed);
    }
    if (ShiftPageViewController.isShiftModeEnabled() && ShiftPageViewController.locked) {
      FBReader activity = ReaderAccess.getReader();
      if (activity != null) {
        // A forward turn with a next page enables the shift view, and a forward turn on the last
        // page changes nothing. A backward turn always disables it, first stopping auto-scroll
        // when there is no previous page.
        if (this.host.hasNextPage() && forward) {
          activity.setShiftViewEnabled(true);
        } else if (!forward) {
          if (!this.host.hasPreviousPage()) {
            activity.stopAutoScroll();
          }
          activity.setShiftViewEnabled(false);
        }
      }
    }
  }
}
