/*
 * A lazily created single instance gives access to one BaseStyle, which reads line spacing from a
 * stored int option and turns it into a multiplier.
 */
package reader.core.engine.text.view.style;

import reader.core.engine.base.options.IntOption;

/**
 * The text styles. The base style holds the line spacing in percent of the font size: 161 close,
 * 170 middle, 180 loose (8 and 15, the older close and loose values, are read as 161 and 180).
 */
public final class StyleCollection {
    private static StyleCollection ourInstance;

    private final BaseStyle baseStyle = new BaseStyle();

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized StyleCollection getInstance() {
        if (ourInstance == null) {
            ourInstance = new StyleCollection();
        }
        return ourInstance;
    }

    public BaseStyle getBaseStyle() {
        return baseStyle;
    }

    public static final class BaseStyle {
        /**
         * Group "Style", key "Base:lineSpacing", range 5 to 400, default 170.
         */
        public final IntOption lineSpaceOption = new IntOption("Style", "Base:lineSpacing", 5, 400, 170);

        /**
         * The line height as a multiple of the font size.
         */
        public float getLineSpacing() {
            int value = lineSpaceOption.getValue();
            if (value == 8) {
                value = 161;
            } else if (value == 15) {
                value = 180;
            }
            // Values below 100 are raised to 100, so the result is never under 1.0: 170 gives 1.7,
            // 90 gives 1.0, and 8 gives 1.61.
            return Math.max(100, value) / 100f;
        }
    }
}
