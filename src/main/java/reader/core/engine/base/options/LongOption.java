/*
 * A long option. Stored text that is not a long, or no stored value, reads as the default.
 */
package reader.core.engine.base.options;

public class LongOption extends Option {
    private final long defaultValue;

    public LongOption(String group, String name, long defaultValue) {
        super(group, name);
        this.defaultValue = defaultValue;
    }

    public long getValue() {
        String value = getConfigValue();
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Writing the default removes the stored entry instead of storing it.
     */
    public void setValue(long value) {
        setConfigValue(String.valueOf(value), String.valueOf(defaultValue));
    }
}
