// Stand-in for the Sigmob entry (version).
package com.sigmob.windad;

public class WindAds {
    public static String getVersion() {
        return "stand-in";
    }
}
