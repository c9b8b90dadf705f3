/*
 * True only for a non-null string with at least one character, so " " passes.
 */
package com.garlaren.dsp.internal.device;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
