/*
 * Holds the given map as it is and answers each lookup by scanning every entry.
 */
package com.baidu.searchbox.novel.okhttp3;

import java.util.List;
import java.util.Map;

/**
 * The headers of an HTTP response; names are matched without regard to case.
 */
public final class Headers {
    private final Map<String, List<String>> fields;

    public Headers(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    /**
     * The last value of the named header, or null when there is none.
     */
    public String get(String name) {
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            // Empty value lists are skipped; if two keys differ only in case, the first in the
            // map's iteration order wins. A null name throws.
            if (name.equalsIgnoreCase(field.getKey()) && !field.getValue().isEmpty()) {
                return field.getValue().get(field.getValue().size() - 1);
            }
        }
        return null;
    }
}
