/*
 * Finds a ReaderPluginApi method by name using reflection, calls it on
 * ReaderPluginApi.getInstance() and caches each method it finds. The constructor stores the newest
 * dispatcher in the static instance field, which ReaderManager.dispatchMethod reads. Every failure
 * is logged and returned as null.
 */
package app.novel.book.model;

import android.text.TextUtils;

import com.baidu.searchbox.reader.ReaderPluginApi;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import app.novel.book.model.util.AdLog;

/**
 * Dispatches reader calls by name to ReaderPluginApi through reflection.
 */
public final class ReaderMethodDispatcher implements MethodDispatcher {

    // --- Construction / registry ---
    public static ReaderMethodDispatcher instance;

    /**
     * Keyed by the name exactly as passed, so different spellings of one method get separate
     * entries; names that match nothing are not stored and are searched again on each call.
     */
    public final Map<String, Method> methodCache;

    public ReaderMethodDispatcher() {

        // Each new dispatcher replaces the previous one as the shared instance.
        instance = this;

        methodCache = new LinkedHashMap<>();
    }

    /**
     * Resolves one ReaderPluginApi method by case-insensitive Java method name and invokes it.
     */
    @Override
    public Object dispatchMethod(String method, Object...args) {

        AdLog.d("ReaderMethodDispatcher", "dispatchMethod():method=" + method);

        // Null or empty names return null before any lookup.
        if (TextUtils.isEmpty(method)) {
            return null;
        }

        try {

            Method m = methodCache.get(method);

            if (m == null) {

                Method[] methods = ReaderPluginApi.class.getMethods();

                // Takes the first public method whose name matches, whatever its parameters, so
                // with overloads the choice depends on the order from getMethods.
                for (Method tmp : methods) {

                    if (tmp.getName().equalsIgnoreCase(method)) {

                        m = tmp;
                        methodCache.put(method, m);

                        break;
                    }
                }
            }

            if (m != null) {
                // If args do not fit the chosen method, the reflection exception is logged and
                // null is returned.
                return m.invoke(ReaderPluginApi.getInstance(), args);
            }

        } catch (Exception e) {

            AdLog.e("ReaderMethodDispatcher", e.toString());
        }

        return null;
    }
}
