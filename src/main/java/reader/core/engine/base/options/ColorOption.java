/*
 * Stores the colour as its ARGB int in decimal and parses it back into a ColorValue. Text that is
 * missing or not numeric gives the default.
 */
package reader.core.engine.base.options;

import reader.core.engine.base.color.ColorValue;

/**
 * A colour option, stored as its ARGB int.
 */
public class ColorOption extends Option {
    private final ColorValue defaultValue;

    public ColorOption(String group, String name, ColorValue defaultValue) {
        super(group, name);
        this.defaultValue = defaultValue;
    }

    public ColorValue getValue() {
        String value = getConfigValue();
        if (value != null) {
            try {
                return new ColorValue(Integer.parseInt(value));
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    public void setValue(ColorValue value) {
        // The default must be non-null, because its intValue is taken here. A colour equal to the
        // default by int value removes the stored entry.
        setConfigValue(value != null ? String.valueOf(value.intValue()) : null, String.valueOf(defaultValue.intValue()));
    }
}
