/*
 * Maps the two page kinds, keyword and search result, to fixed numbers and back.
 */
package com.aggregate.searchlibrary;

public enum PageType {
    PageTypeKeyword(1),
    PageTypeSearchResult(2);

    private final int number;

    PageType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Unlike LogType, an unknown number returns null, so callers must check the result.
     */
    public static PageType forNumber(int number) {
        for (PageType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
