package app.reader.autoscroll;

import android.graphics.Typeface;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velnonor.fbreader.Paths;

import app.reader.style.FontFamilyCollector;

/**
 * Registry for managing font resources in the reader.
 * 
 * Responsibilities:
 * - Caching Typeface objects
 * - Managing font file enumeration
 * - Handling font rescanning with rate limiting
 */
public abstract class FontRegistry {
    
    /**
     * Font file filter for .ttf and .otf files.
     */
    private static final FontFileFilter FONT_FILTER = new FontFileFilter();
    
    /**
     * Cache for resolved Typeface instances keyed by font family name.
     */
    public static final HashMap<String, Typeface[]> typefaceCache;
    
    /**
     * Set of discovered font files in the fonts directory.
     */
    public static Set<File> fontFileSet;
    
    /**
     * Timestamp of last font directory scan.
     */
    public static long lastScanTime;
    
    /**
     * Map from font family name to array of font files.
     */
    public static Map<String, File[]> fontFilesByFamily;
    
    static {
        typefaceCache = new HashMap<String, Typeface[]>();
    }

    /**
     * Lists all available font files, optionally triggering a rescan.
     * 
     * Rescanning is rate-limited to prevent excessive file system access.
     * Results are cached and reused across calls.
     * 
     * @param forceRescan Whether to force a directory rescan
     * @return Map of font families to their constituent files
     */
    public static Map<String, File[]> listFontFiles(boolean forceRescan) {
        // A forced rescan within 1000 ms of the previous call becomes a cached read. Every call
        // resets lastScanTime, so forced calls every 500 ms never rescan.
        long currentTime = System.currentTimeMillis();
        
        // Rate-limit rescanning to prevent excessive I/O
        if (forceRescan && currentTime < lastScanTime + 1000) {
            forceRescan = false;
        }
        lastScanTime = currentTime;
        
        // Scan font directory if needed
        if (fontFileSet == null || forceRescan) {
            final Set<File> nextFonts = new HashSet<File>();
            String fontDirectory = Paths.FontsDirectoryOption().b();
            File fontsDir = new File(fontDirectory);
            // listFiles returns null for a missing or unreadable directory; that case yields an
            // empty set.
            File[] fileList = fontsDir.listFiles(FONT_FILTER);
            
            if (fileList != null) {
                nextFonts.addAll(Arrays.asList(fileList));
            }
            
            // The family map is rebuilt only when the file set changed; otherwise callers get the
            // same map instance. A first scan of an empty directory still differs from null and
            // builds a map.
            if (!nextFonts.equals(fontFileSet)) {
                fontFileSet = nextFonts;
                fontFilesByFamily = new FontFamilyCollector().collect(nextFonts);
            }
        }
        
        // Ensure we always have a font map
        if (fontFilesByFamily == null) {
            // Fallback so callers get a map collected from no files rather than null.
            fontFilesByFamily = new FontFamilyCollector().collect((Iterable) null);
        }
        
        return fontFilesByFamily;
    }

}
