/*
 * Accepts visible .ttf and .otf names, case-insensitively, for FontCache's directory scan.
 */
package app.reader.view;

import java.io.File;
import java.io.FilenameFilter;

public class FontFileFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		if (name.startsWith(".")) {
			return false;
		}
		name = name.toLowerCase();
		return name.endsWith(".ttf") || name.endsWith(".otf");
	}
}
