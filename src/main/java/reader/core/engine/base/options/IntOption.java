/*
 * The bounds are fixed at construction and apply to the default, to parsed stored values and to
 * written values.
 */
package reader.core.engine.base.options;

/**
 * An int option kept within [minValue, maxValue]: values outside are clamped on read and write.
 */
public class IntOption extends Option {
    public final int minValue;
    public final int maxValue;
    private final int defaultValue;

    public IntOption(String group, String name, int minValue, int maxValue, int defaultValue) {
        super(group, name);
        this.minValue = minValue;
        this.maxValue = maxValue;
        // The default is clamped too. For example, min 1, max 100 and default 150 give a default
        // of 100.
        this.defaultValue = clamp(defaultValue);
    }

    private int clamp(int value) {
        // min and then max: with bounds 1..100, 0 gives 1 and 120 gives 100. If minValue exceeds
        // maxValue, minValue always wins.
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public int getValue() {
        String value = getConfigValue();
        if (value != null) {
            try {
                return clamp(Integer.parseInt(value));
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    public void setValue(int value) {
        // Clamping happens before the comparison with the default, so a value that clamps to the
        // default removes the stored entry.
        setConfigValue(String.valueOf(clamp(value)), String.valueOf(defaultValue));
    }
}
