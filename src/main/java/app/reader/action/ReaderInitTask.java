/*
 * Sets up a reader controller's views and named actions, then hands off to opening the book. It
 * registers line-spacing, font-size, page-step, volume-key, theme and exit actions under string
 * keys in the controller's action table. Menu code looks those actions up by key. All of this
 * happens before the activity adds its own actions.
 */
package app.reader.action;

import org.velnonor.android.fbreader.FBReader;

import app.reader.control.Action;
import app.reader.control.ExitAction;
import app.reader.control.LineSpaceAction;
import reader.core.fbreader.control.PageStepAction;
import app.reader.control.PageTurnAction;
import app.reader.control.RefreshPageAction;
import app.reader.control.ThemeSwitch;
import reader.core.fbreader.control.page.PageRefreshAction;
import reader.ui.control.ReaderController;

public class ReaderInitTask implements Runnable {
    public final FBReader reader;

    public ReaderInitTask(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ReaderController controller = FBReader.getReaderController(reader);
        // With no controller there is nothing to set up, and the book is not opened either.
        if (controller == null) return;
        // Views are created only when missing, and existing ones are kept; the main view becomes
        // the current one.
        controller.initReaderViews();

        // The three spacing keys differ only in the number passed to LineSpaceAction.
        Action closeSpace = new LineSpaceAction(controller, 161);
        controller.actions.put("lineSpaceClose", closeSpace);
        Action middleSpace = new LineSpaceAction(controller, 170);
        controller.actions.put("lineSpaceMiddle", middleSpace);
        Action looseSpace = new LineSpaceAction(controller, 180);
        controller.actions.put("lineSpaceLoose", looseSpace);

        // Both font keys use RefreshPageAction, with +1 for larger text and -1 for smaller.
        Action enlargeFont = new RefreshPageAction(controller, 1);
        controller.actions.put("increaseFont", enlargeFont);
        Action narrowFont = new RefreshPageAction(controller, -1);
        controller.actions.put("decreaseFont", narrowFont);

        Action pageNext = new PageStepAction(controller, true);
        controller.actions.put("nextPage", pageNext);
        Action pagePrev = new PageStepAction(controller, false);
        controller.actions.put("previousPage", pagePrev);

        // The voice key uses the three-argument PageStepAction with a true third flag; otherwise
        // it matches nextPage.
        Action playerNext = new PageStepAction(controller, true, true);
        controller.actions.put("nextPageVoice", playerNext);
        Action refresh = new PageRefreshAction(controller);
        controller.actions.put("refreshPage", refresh);

        // Volume keys turn pages through PageTurnAction, with true for forward and false for
        // backward.
        controller.actions.put("volumeKeyScrollForward", new PageTurnAction(controller, true));
        controller.actions.put("volumeKeyScrollBackward", new PageTurnAction(controller, false));


        // Each theme key maps to a ThemeSwitch of the same name, except night, which selects
        // defaultDark.
        controller.actions.put("memory", new ThemeSwitch(controller, "memory"));
        controller.actions.put("eye_friendly", new ThemeSwitch(controller, "eye_friendly"));
        controller.actions.put("parchment", new ThemeSwitch(controller, "parchment"));
        controller.actions.put("simple", new ThemeSwitch(controller, "simple"));
        controller.actions.put("night", new ThemeSwitch(controller, "defaultDark"));
        controller.actions.put("darkyellow", new ThemeSwitch(controller, "darkyellow"));
        controller.actions.put("gray", new ThemeSwitch(controller, "gray"));

        // The exit key saves the position and leaves the reader.
        controller.actions.put("exit", new ExitAction(controller));


        // Runs only after every action is registered: the activity's actions are added, then the
        // intent's book is opened, then the UI init is finished.
        FBReader.registerActions(reader, controller);
        // The book is opened from the intent that started the activity.
        FBReader.startOpenBook(reader, reader.getIntent(), null, false);
        reader.runUiInitTask();
    }
}
