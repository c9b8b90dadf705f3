// Stand-in for a helper of the Ym ad SDK: g() gives its build tag.
package com.iBookStar.utils;

public class k {
    public static String g() {
        return "stand-in";
    }
}
