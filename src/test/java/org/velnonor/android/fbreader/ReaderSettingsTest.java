package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reader.ui.control.ReaderController;
import reader.ui.text.model.page.font.FontSettings;

/**
 * F3: the night theme, brightness, line spacing and font size actions change what the reader
 * shows.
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
}
