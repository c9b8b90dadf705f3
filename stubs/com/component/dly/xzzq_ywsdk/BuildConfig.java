// Stand-in for the Yw SDK's build constants.
package com.component.dly.xzzq_ywsdk;

public final class BuildConfig {
    public static final String VERSION_NAME = "stand-in";
}
