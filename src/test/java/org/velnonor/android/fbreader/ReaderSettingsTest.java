package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.novel.book.model.config.AutoSwitchInterval;
import reader.ui.control.ReaderController;
import reader.ui.text.model.page.font.FontSettings;

/**
 * The night theme, brightness, line spacing and font size actions change what the reader
 * shows; the screen-off settings ("never", or a time without the settings permission) keep the
 * screen on only while the reader is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    @Test
    public void themeBrightnessLineSpacingAndFontSize() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("settings.txt"))).get();
        ReaderController controller = FBReader.getReaderController(reader);

        controller.switchToNightTheme();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(controller.isNightTheme());

        controller.actions.get("increaseBrightness").tryExecute(40);
        assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        controller.setLineSpacing(20);
        assertEquals(20, controller.getLineSpaceCode());
        controller.setLineSpacing(22);
        assertEquals(22, controller.getLineSpaceCode());

        int size = FontSettings.getInstance().fontOption.getValue();
        controller.actions.get("increaseFont").tryExecute();
        assertEquals(size + 1, FontSettings.getInstance().fontOption.getValue());
    }

    @Test
    public void screenOffSettingsHoldTheScreenOnOnlyWhileReading() throws Exception {
        ActivityController<FBReader> activity = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("screen.txt")));
        FBReader reader = activity.get();
        // As on a phone where the user has not let the app modify system settings.
        shadowOf(reader.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), reader.getPackageName(), AppOpsManager.MODE_ERRORED);
        FBReader.getReaderController(reader).setScreenProtectTime(AutoSwitchInterval.Never);
        activity.pause().resume();
        assertTrue(FBReader.wakeLock.isHeld());
        activity.pause();
        assertFalse(FBReader.wakeLock.isHeld());

        // A timed setting keeps the screen on for its time, but not after the reader is left.
        FBReader.getReaderController(reader).setScreenProtectTime(AutoSwitchInterval.Minute2);
        activity.resume();
        assertTrue(FBReader.wakeLock.isHeld());
        activity.pause();
        assertFalse(FBReader.wakeLock.isHeld());
    }
}
