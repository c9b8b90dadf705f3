// Stand-in for the Beizi SDK entry (version).
package com.beizi.fusion;

public class BeiZis {
    public static String getSdkVersion() {
        return "stand-in";
    }
}
