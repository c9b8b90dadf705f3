/*
 * Builds download-compliance details for a native ad by copying them from a KsNativeAd into the
 * fields inherited from ZJNativeAd.ComplianceInfo. Each getter runs in its own try, so one failing
 * call leaves only that field unset and the rest are still copied. The newline-separated
 * permission text is split into Permission entries, which getAppPermissions later hands to the
 * caller.
 */
package com.zj.zjsdkplug.internal.compliance;

import com.kwad.sdk.api.KsNativeAd;
import com.zj.zjsdk.api.v2.nativead.ZJNativeAd;
import com.zj.zjsdkplug.internal.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class NativeComplianceInfo extends ZJNativeAd.ComplianceInfo {
    /**
     * Filled once in the constructor, and the same list instance is passed to every
     * getAppPermissions callback.
     */
    public final List<Permission> permissions;

    public NativeComplianceInfo(KsNativeAd provider) {
        this.permissions = new LinkedList<>();
        try {
            this.appName = provider.getAppName();
        } catch (Throwable e) {}

        try {
            this.appVersion = provider.getAppVersion();
        } catch (Throwable e) {}

        try {
            this.appPackageName = provider.getAppPackageName();
        } catch (Throwable e) {}

        try {
            this.appDeveloperName = provider.getCorporationName();
        } catch (Throwable e) {}

        try {
            this.appPrivacyUrl = provider.getAppPrivacyUrl();
        } catch (Throwable e) {}

        try {
            this.appFunctionDescUrl = provider.getIntroductionInfoUrl();
        } catch (Throwable e) {}

        try {
            this.packageSizeBytes = provider.getAppPackageSize();
        } catch (Throwable e) {}

        // The ICP number is always the empty string; no value is read from the provider.
        this.icpNumber = "";

        try {
            String permissionInfo = provider.getPermissionInfo();
            if (permissionInfo != null) {
                // Blank lines are skipped. For example, "a\n\nb" yields two entries, each holding
                // its line text as the third argument, with empty strings and 0 for the other
                // arguments.
                for (String info : permissionInfo.split("\n")) {
                    if (StringUtils.isNotEmpty(info)) {
                        this.permissions.add(new Permission("", "", info, 0));
                    }
                }
            }
        } catch (Throwable e) {}

        try {
            this.appPermissionsUrl = provider.getPermissionInfoUrl();
        } catch (Throwable e) {}
    }

    @Override
    public void getAppPermissions(PermissionsCallback callback) {
        // The callback runs synchronously on the caller's thread; a null callback throws
        // NullPointerException.
        callback.callback(this.permissions);
    }
}
