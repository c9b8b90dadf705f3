/*
 * Walks the files once. For each, it drops the extension, splits off a recognised style suffix and
 * puts the file into a four-slot array for its family: 0 regular, 1 bold, 2 italic, 3 bold italic.
 * Families come back sorted by name.
 */
package reader.core.engine.font.family;

import java.io.File;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups font files into families by their names: "Family-Style.ttf" (or "Family_Style",
 * "Family Style") belongs to Family, and its style (none or Regular, Bold, Italic or Oblique,
 * BoldItalic) picks its slot among regular, bold, italic and bold italic.
 */
public class FontFamilyScanner {

    public Map<String, File[]> groupByFamily(Collection<File> files) {
        // TreeMap keeps family names sorted, case-sensitively; null input gives an empty map.
        Map<String, File[]> families = new TreeMap<>();
        if (files == null) {
            return families;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The extension is cut only when dot > 0, so a name that starts with a dot, such as
            // ".hidden", keeps its whole name as the base.
            String base = dot > 0 ? name.substring(0, dot) : name;
            String family = base;
            int slot = 0;
            // The last '-', '_' or space splits family from style. For example,
            // "Serif-BoldItalic.ttf" gives style "bolditalic" and slot 1 + 2 = 3.
            int cut = Math.max(base.lastIndexOf('-'), Math.max(base.lastIndexOf('_'), base.lastIndexOf(' ')));
            if (cut > 0) {
                String style = base.substring(cut + 1).toLowerCase(Locale.ROOT);
                boolean bold = style.contains("bold");
                boolean italic = style.contains("italic") || style.contains("oblique");
                // A suffix that names no style keeps the whole base as the family in slot 0, so
                // "Noto-Sans" stays the family "Noto-Sans".
                if (bold || italic || style.equals("regular")) {
                    family = base.substring(0, cut);
                    slot = (bold ? 1 : 0) + (italic ? 2 : 0);
                }
            }
            File[] styles = families.get(family);
            if (styles == null) {
                styles = new File[4];
                families.put(family, styles);
            }
            // The first file seen for a slot is kept, and later files for the same slot are
            // ignored in iteration order.
            if (styles[slot] == null) {
                styles[slot] = file;
            }
        }
        return families;
    }
}
