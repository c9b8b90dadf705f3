// Stand-in for the Tanx SDK constants (version).
package com.alimm.tanx.core;

public class SdkConstant {
    public static String getSdkVersion() {
        // This stub always returns the same fixed text, while the Tanx SDK reports the version
        // string of its own build.
        return "stand-in";
    }
}
