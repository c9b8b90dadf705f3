// Stand-in for the Octopus SDK's global settings.
package com.octopus.ad;

public class Octopus {

    private static volatile boolean downloadDirect;
    private static volatile int timeout;

    public static void setIsDownloadDirect(boolean direct) {
        downloadDirect = direct;
    }

    public static boolean isDownloadDirect() {
        return downloadDirect;
    }

    public static void setTimeout(int millis) {
        timeout = millis;
    }

    public static int getTimeout() {
        return timeout;
    }

    /**
     * Fixed, unlike the real SDK's reported version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }
}
