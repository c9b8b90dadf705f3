// Stand-in for the Kuaishou exposure-failure (bid loss) reason.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public String adnName;
    public int adnType;
}
