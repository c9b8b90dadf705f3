/*
 * Null-tolerant string helpers: emptiness checks, trimming, a device-id test and an MD5 hex
 * digest.
 */
package com.zj.zjsdkplug.internal.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        // Only null and "" are empty; " " counts as not empty.
        return s != null && s.length() > 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String normalize(String s) {
        // null gives ""; other text loses leading and trailing whitespace.
        return s == null ? "" : s.trim();
    }

    /**
     * A device id that is set and not a placeholder of zeros (e.g. "000000000000000").
     */
    public static boolean isValidId(String id) {
        if (id == null || id.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            // Any character other than '0', '-' or ':' makes the id valid: "00:00-00" is not
            // valid, "00a0" is.
            if (c != '0' && c != '-' && c != ':') {
                return true;
            }
        }
        return false;
    }

    /**
     * MD5 of the text as 32 lower-case hex digits; "" when it can't be made.
     */
    public static String hash(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // null is hashed as the empty string, so null and "" give the same digest.
            byte[] bytes = md.digest(nullToEmpty(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from printing sign-extended: byte -1
                // gives 255, written "ff".
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
