// Stand-in for the xlx voice SDK constants.
package com.xlx.speech.voicereadsdk.constant;

public class SDKConstant {
    public static final String SDK_VERSION_NAME = "stand-in";
}
