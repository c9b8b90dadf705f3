/*
 * Singleton. apply replaces the family of a TextView's typeface with the named one and keeps its
 * bold or italic style, using NORMAL when the view has no typeface. Null names and views of other
 * types are ignored.
 */
package sdk.novel.reader.api.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Gives a view of the host (a text view) the reader's font family by name.
 */
public final class ThemePanel {

    private static final ThemePanel INSTANCE = new ThemePanel();

    public static ThemePanel getInstance() {
        return INSTANCE;
    }

    public void apply(View view, String fontName) {
        if (view instanceof TextView && fontName != null) {
            TextView text = (TextView) view;
            Typeface current = text.getTypeface();
            text.setTypeface(Typeface.create(fontName, current != null ? current.getStyle() : Typeface.NORMAL));
        }
    }
}
