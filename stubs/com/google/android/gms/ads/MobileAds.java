// Stand-in for the Google Mobile Ads entry (version only).
package com.google.android.gms.ads;

public class MobileAds {
    public static VersionInfo getVersion() {
        // Always 0.0.0 in this stub; the real SDK returns its own version.
        return new VersionInfo(0, 0, 0);
    }
}
