/*
 * Keeps process-wide caches of the font files in the configured fonts directory and of their
 * grouping by family. scanFontFamilies rescans on request, at most once per second, and regroups
 * only when the set of files changed. typefaceCache is a separate shared map for loaded typefaces.
 */
package app.reader.view;

import android.graphics.Typeface;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velnonor.fbreader.Paths;

import reader.core.engine.font.family.FontFamilyScanner;

public abstract class FontCache {
	public static Set<File> fontFiles;
	public static Map<String, File[]> fontFilesByFamily;
	public static long lastScanTime;

	public static Map<String, File[]> scanFontFamilies(boolean refreshFiles) {
		long now = System.currentTimeMillis();
		// A refresh asked for within 1000 ms of the previous call is dropped; e.g. calls at t=5000
		// and t=5600 scan once. lastScanTime moves on every call, so calls every 500 ms keep
		// suppressing refreshes.
		if (refreshFiles && now < lastScanTime + 1000) {
			refreshFiles = false;
		}
		lastScanTime = now;

		if (fontFiles == null || refreshFiles) {
			final Set<File> scannedFiles = new HashSet<File>();
			final FontFileFilter filter = new FontFileFilter();
			final File[] files = new File(Paths.FontsDirectoryOption().getValue()).listFiles(filter);
			if (files != null) {
				scannedFiles.addAll(Arrays.asList(files));
			}
			// An equal set keeps the old grouping and skips regrouping.
			if (!scannedFiles.equals(fontFiles)) {
				fontFiles = scannedFiles;
				fontFilesByFamily = new FontFamilyScanner().groupByFamily(fontFiles);
			}
		}
		// If no grouping exists yet, one is made with no file set.
		if (fontFilesByFamily == null) {
			fontFilesByFamily = new FontFamilyScanner().groupByFamily(null);
		}
		return fontFilesByFamily;
	}

	public final static HashMap<String, Typeface[]> typefaceCache = new HashMap<String, Typeface[]>();
}
