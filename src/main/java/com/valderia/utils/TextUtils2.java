/*
 * Null-safe emptiness tests; a string of spaces counts as not empty.
 */
package com.valderia.utils;

/**
 * Null-safe checks for empty text.
 */
public class TextUtils2 {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
