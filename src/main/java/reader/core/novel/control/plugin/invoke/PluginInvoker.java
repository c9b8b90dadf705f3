/*
 * Process-wide single instance that holds one plugin object, which can be set at any time, and
 * calls its methods by reflection.
 */
package reader.core.novel.control.plugin.invoke;

import java.lang.reflect.Method;

/**
 * Calls a method of the reader's plugin by name: the plugin's public method of that name that
 * takes the parameters' JSON string. Without a plugin, or when the call fails, the result is null.
 */
public final class PluginInvoker {
    private static final PluginInvoker ourInstance = new PluginInvoker();

    private volatile Object plugin;

    public static PluginInvoker getInstance() {
        return ourInstance;
    }

    public void setPlugin(Object plugin) {
        this.plugin = plugin;
    }

    public Object invoke(String methodName, String paramJson) {
        // Reading the volatile field once means a concurrent setPlugin cannot change the target
        // partway through a call.
        Object target = plugin;
        if (target == null || methodName == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // String; a missing method or one that throws ends in the catch and yields null, as a
            // void method does.
            Method method = target.getClass().getMethod(methodName, String.class);
            return method.invoke(target, paramJson);
        } catch (Exception e) {
            return null;
        }
    }
}
