/*
 * Thin wrappers over the platform Base64 codec with DEFAULT flags, for raw bytes and for strings.
 */
package com.zj.zjsdkplug.internal.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    public static byte[] decodeBytes(String src) {
        return Base64.decode(src, Base64.DEFAULT);
    }

    public static String decode(String src) {
        // Decoded bytes become text in the platform default charset, while encode reads its input
        // as UTF-8. Malformed Base64 makes the platform decoder throw IllegalArgumentException.
        return new String(Base64.decode(src, Base64.DEFAULT));
    }

    public static String encode(String src) {
        // DEFAULT output is padded and line-wrapped, so the result can contain newlines.
        return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String encodeBytes(byte[] src) {
        return Base64.encodeToString(src, Base64.DEFAULT);
    }
}
