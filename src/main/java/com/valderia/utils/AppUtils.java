/*
 * Reads the signing salt from a JVM system property each time it is asked, rather than from a
 * constant.
 */
package com.valderia.utils;

/**
 * App-wide values of the coin client.
 */
public class AppUtils {

    /**
     * The salt of the award request signatures, shared with the coin server. It is not part of
     * the code: the host sets it in the system property "valderia.sign.salt".
     */
    public static String getSignSalt() {
        // Never null: an unset property yields the default given here.
        return System.getProperty("valderia.sign.salt", "");
    }
}
