/*
 * A text option whose getValue never returns null: a null default becomes "", and a null written
 * value becomes "". Writing the default removes the stored entry.
 */
package reader.core.engine.base.options;

public class StringOption extends Option {
    private final String defaultValue;

    public StringOption(String group, String name, String defaultValue) {
        super(group, name);
        this.defaultValue = defaultValue != null ? defaultValue : "";
    }

    public String getValue() {
        String value = getConfigValue();
        return value != null ? value : defaultValue;
    }

    public void setValue(String value) {
        setConfigValue(value != null ? value : "", defaultValue);
    }
}
