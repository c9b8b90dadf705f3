/*
 * Tests FontCache.scanFontFamilies against a temporary folder. Paths' static fields are pointed at
 * that folder so the fonts directory resolves to Books/Fonts inside it. FontCache's static cache
 * and scan time are reset so state from an earlier test cannot leak in. Files are grouped by the
 * family name before the dash, and each family gets an array indexed by style.
 */
package app.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velnonor.fbreader.Paths;

/**
 * Listing the installed fonts: the fonts folder's .ttf/.otf files grouped by family and style, a
 * forced rescan within a second of the last scan ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void groupsFontFilesAndLimitsRescans() throws Exception {
        File fonts = new File(folder.getRoot(), "Books/Fonts");
        assertTrue(fonts.mkdirs());
        Paths.privateSDPath = folder.getRoot().getPath();
        Paths.booksDirectory = "/Books";
        assertTrue(new File(fonts, "Serif-Regular.ttf").createNewFile());
        assertTrue(new File(fonts, "Serif-BoldItalic.OTF").createNewFile());
        // Neither of these two files shows up: a leading dot hides a file, and .txt is not a font
        // extension. The upper-case "OTF" above still counts as a font.
        assertTrue(new File(fonts, ".Hidden.ttf").createNewFile());
        assertTrue(new File(fonts, "notes.txt").createNewFile());
        FontCache.fontFiles = null;
        FontCache.lastScanTime = 0;

        Map<String, File[]> families = FontCache.scanFontFamilies(true);
        assertEquals(1, families.size());
        // Worked slots: Regular lands at index 0 and BoldItalic at index 3. Index 1 stays null
        // because no file fills it.
        File[] serif = families.get("Serif");
        assertEquals("Serif-Regular.ttf", serif[0].getName());
        assertNull(serif[1]);
        assertEquals("Serif-BoldItalic.OTF", serif[3].getName());

        assertTrue(new File(fonts, "Mono.ttf").createNewFile());
        // This forced scan comes within a second of the last one, so the cached map without Mono
        // is returned. Moving lastScanTime back by 2000 ms lets the next forced scan find the new
        // file.
        assertFalse(FontCache.scanFontFamilies(true).containsKey("Mono"));
        FontCache.lastScanTime -= 2000;
        assertTrue(FontCache.scanFontFamilies(true).containsKey("Mono"));
    }
}
