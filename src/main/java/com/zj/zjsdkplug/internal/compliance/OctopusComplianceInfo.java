/*
 * Copies the app details from an Octopus NativeAdResponse once, at construction, into the shared
 * ComplianceInfo fields, so later changes to the response are not seen. The ICP number is always
 * empty, and permission requests are answered at once from a list that stays empty unless a caller
 * adds to it.
 */
package com.zj.zjsdkplug.internal.compliance;

import com.octopus.ad.NativeAdResponse;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the compliance details of an Octopus native ad. Octopus gives its permissions only as a
 * page (appPermissionsUrl), so the permission list is empty.
 */
public class OctopusComplianceInfo extends ZJNativeAd.ComplianceInfo {
    public final List<Permission> permissions = new ArrayList<>();

    public OctopusComplianceInfo(NativeAdResponse response) {
        this.appName = response.getAppName();
        this.appVersion = response.getAppVersion();
        this.appDeveloperName = response.getDeveloper();
        this.appPrivacyUrl = response.getPrivacyUrl();
        this.appPermissionsUrl = response.getPermissionsUrl();
        this.appFunctionDescUrl = response.getFunctionDescUrl();
        this.icpNumber = "";
    }

    @Override
    public void getAppPermissions(PermissionsCallback callback) {
        // The callback runs on the caller's thread before this method returns.
        callback.callback(this.permissions);
    }
}
