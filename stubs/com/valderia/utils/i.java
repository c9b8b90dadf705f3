// Stand-in for a helper of the Ym ad SDK bundled under com.valderia (the Hzcj copy): g() gives its
// build tag.
package com.valderia.utils;

public class i {
    public static String g() {
        return "stand-in";
    }
}
