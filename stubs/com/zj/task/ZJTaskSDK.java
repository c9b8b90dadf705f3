// Stand-in for the ZJ task-wall SDK's entry: only its version, which the plugin logs.
package com.zj.task;

public class ZJTaskSDK {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
