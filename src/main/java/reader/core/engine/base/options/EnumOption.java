/*
 * Stores a constant by its name() and turns it back into a constant of the default's enum class.
 * The default must be non-null, because both reading and writing use it.
 */
package reader.core.engine.base.options;

/**
 * An option holding one constant of an enum, stored by its name. A stored name the enum no
 * longer has gives the default.
 */
public class EnumOption<T extends Enum<T>> extends Option {
    private final T defaultValue;

    public EnumOption(String group, String name, T defaultValue) {
        super(group, name);
        this.defaultValue = defaultValue;
    }

    public T getValue() {
        String value = getConfigValue();
        if (value != null) {
            try {
                // getDeclaringClass rather than getClass, so a default constant that has its own
                // body still names the enum type. An unknown name throws IllegalArgumentException,
                // which is caught, and the default is returned.
                return Enum.valueOf(defaultValue.getDeclaringClass(), value);
            } catch (IllegalArgumentException e) {
            }
        }
        return defaultValue;
    }

    public void setValue(T value) {
        setConfigValue(value != null ? value.name() : null, defaultValue.name());
    }
}
