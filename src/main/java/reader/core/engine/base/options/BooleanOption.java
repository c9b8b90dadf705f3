/*
 * Stores a boolean as "true" or "false". Any other stored text reads as false, and nothing stored
 * gives the default; writing the default removes the stored entry.
 */
package reader.core.engine.base.options;

public class BooleanOption extends Option {
    private final boolean defaultValue;

    public BooleanOption(String group, String name, boolean defaultValue) {
        super(group, name);
        this.defaultValue = defaultValue;
    }

    public boolean getValue() {
        String value = getConfigValue();
        return value == null ? defaultValue : "true".equals(value);
    }

    public void setValue(boolean value) {
        setConfigValue(String.valueOf(value), String.valueOf(defaultValue));
    }
}
