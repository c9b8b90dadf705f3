// Stand-in for a Kuaishou native ad as far as its compliance details are read.
package com.kwad.sdk.api;

public interface KsNativeAd {
    String getAppName();

    String getAppVersion();

    String getAppPackageName();

    String getCorporationName();

    String getAppPrivacyUrl();

    String getIntroductionInfoUrl();

    long getAppPackageSize();

    String getPermissionInfo();

    String getPermissionInfoUrl();
}
