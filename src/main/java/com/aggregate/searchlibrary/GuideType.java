/*
 * Gives the one guide kind, deep reading, its fixed number 1.
 */
package com.aggregate.searchlibrary;

public enum GuideType {
    GuideTypeDeepReading(1);

    private final int number;

    GuideType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
