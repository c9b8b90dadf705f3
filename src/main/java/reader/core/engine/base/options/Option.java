/*
 * ZLSQLiteConfig.Instance() is checked on every read and write. An option therefore works before
 * the store exists, using the memory field, and switches to the store once it is there. A value
 * kept in memory before then is not carried over into the store.
 */
package reader.core.engine.base.options;

import org.velnonor.zlibrary.core.sqliteconfig.ZLSQLiteConfig;

/**
 * An option stored under (group, name) in ZLSQLiteConfig. The subclasses turn the stored string
 * into their value type; a value equal to the default is not stored. Without a config store the
 * value lives in memory only.
 */
public abstract class Option {
    public final String group;
    public final String name;
    private String memoryValue;

    protected Option(String group, String name) {
        this.group = group;
        this.name = name;
    }

    protected final String getConfigValue() {
        ZLSQLiteConfig config = ZLSQLiteConfig.Instance();
        return config != null ? config.getValue(group, name) : memoryValue;
    }

    protected final void setConfigValue(String value, String defaultValue) {
        ZLSQLiteConfig config = ZLSQLiteConfig.Instance();
        // Null counts as the default only when the default is null too. For example, writing "50"
        // with default "50" unsets the entry, so a later read gives whatever the subclass's
        // default is.
        boolean isDefault = value == null ? defaultValue == null : value.equals(defaultValue);
        if (config == null) {
            memoryValue = isDefault ? null : value;
        } else if (isDefault) {
            config.unsetValue(group, name);
        } else {
            config.setValue(group, name, value);
        }
    }
}
