/*
 * Maps log event kinds to fixed numbers and back.
 */
package com.aggregate.searchlibrary;

public enum LogType {
    LogType_(0),
    LogTypeEnterPage(1),
    LogTypeLeavePage(2),
    LogTypeDeepReadingMatched(3),
    LogTypeDisplayGuide(4);

    private final int number;

    LogType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Looks up by a linear scan over values(). An unknown number, such as 7, yields LogType_
     * (number 0) rather than null, so callers never get null here.
     */
    public static LogType forNumber(int number) {
        for (LogType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return LogType_;
    }
}
