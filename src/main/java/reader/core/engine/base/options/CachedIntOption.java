/*
 * Only the first getValue reads the store; later calls return the cached value. setValue updates
 * the cache and the store together, so a change written to the store by other code is not seen
 * after the first read.
 */
package reader.core.engine.base.options;

/**
 * An unbounded int option whose value is read from the store once and then kept.
 */
public class CachedIntOption extends Option {
    private final int defaultValue;
    private Integer cachedValue;

    public CachedIntOption(String group, String name, int defaultValue) {
        super(group, name);
        this.defaultValue = defaultValue;
    }

    public int getValue() {
        if (cachedValue == null) {
            String value = getConfigValue();
            int result = defaultValue;
            if (value != null) {
                try {
                    result = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
            }
            cachedValue = result;
        }
        return cachedValue;
    }

    public void setValue(int value) {
        cachedValue = value;
        setConfigValue(String.valueOf(value), String.valueOf(defaultValue));
    }
}
