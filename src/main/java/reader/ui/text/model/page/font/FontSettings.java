/*
 * Lazily built singleton whose one option stores the size level; getTextSizePx turns the stored
 * level into pixels for the display it is given.
 */
package reader.ui.text.model.page.font;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import reader.core.engine.base.options.IntOption;

/**
 * The reader's font size, kept as a level: level 0 is 14sp and each level adds 2sp, up to level 8
 * (30sp).
 */
public final class FontSettings {
    private static FontSettings ourInstance;

    public final IntOption fontOption = new IntOption("Style", "Base:fontSizeLevel", 0, 8, 2);

    /**
     * synchronized, so two first calls on different threads still build a single instance.
     */
    public static synchronized FontSettings getInstance() {
        if (ourInstance == null) {
            ourInstance = new FontSettings();
        }
        return ourInstance;
    }

    public float getTextSizePx(DisplayMetrics metrics) {
        // Example: level 3 gives 14 + 2 * 3 = 20sp, which applyDimension scales by scaledDensity,
        // so 40px at a scaledDensity of 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14 + 2 * fontOption.getValue(), metrics);
    }
}
