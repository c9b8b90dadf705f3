/*
 * Eagerly built singleton. apply maps a style name to a Typeface style and rebuilds the view's
 * current typeface with that style, so the font family stays the same.
 */
package sdk.novel.reader.api.config.font;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Gives a view of the host (a text view) a font style by name: "bold", "italic", "bold_italic" or
 * "normal".
 */
public final class FontPanel {

    private static final FontPanel INSTANCE = new FontPanel();

    public static FontPanel getInstance() {
        return INSTANCE;
    }

    /**
     * Views that are not TextViews are left alone. The match is case-sensitive, so a null or
     * unknown name such as "Bold" falls back to NORMAL.
     */
    public void apply(View view, String style) {
        if (!(view instanceof TextView)) {
            return;
        }
        int typefaceStyle;
        if ("bold".equals(style)) {
            typefaceStyle = Typeface.BOLD;
        } else if ("italic".equals(style)) {
            typefaceStyle = Typeface.ITALIC;
        } else if ("bold_italic".equals(style)) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else {
            typefaceStyle = Typeface.NORMAL;
        }
        TextView text = (TextView) view;
        text.setTypeface(Typeface.create(text.getTypeface(), typefaceStyle));
    }
}
