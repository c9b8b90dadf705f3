/*
 * Initializes the WindMill ad SDK for an app id. It first copies the user privacy choices from
 * ConfigHolder and the debug flag onto the shared WindMillAd instance. It then starts the SDK with
 * a custom controller that forwards every device-data question to the registry's
 * DeviceInfoProvider, and falls back to a plain start if that path throws. Later failures are
 * logged at debug level, and the async flag is not read.
 */
package com.zj.zjsdkplug.internal.initializer;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillConsentStatus;
import com.windmill.sdk.WindMillUserAgeStatus;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.device.AdProviderRegistry;
import com.zj.zjsdkplug.internal.privacy.ConfigHolder;
import com.zj.zjsdkplug.internal.utils.Logger;

public class WindMillInitializer extends SdkInitializer {
    @Override
    public void init(@NonNull AppConfig appConfig, boolean async) {
        // An empty appId stops here, before any SDK call.
        if (TextUtils.isEmpty(appConfig.appId)) {
            Logger.error("init", "WindMill.appId is empty");
            return;
        }
        try {
            WindMillAd ad = WindMillAd.sharedAds();
            //年龄设置
            int age = ConfigHolder.UserPrivacyConfig.getInstance().getAge();
            // An age of 0 or below leaves the adult flag unset; an age of 18 gives true and 17
            // gives false.
            if (age > 0) {
                ad.setAdult(age > 17);
            }
            //广告相关
            ad.setPersonalizedAdvertisingOn(ConfigHolder.UserPrivacyConfig.getInstance().isPersonalizedAdOn());
            ad.setDebugEnable(SdkManager.getInstance().isDebugEnabled());
            // Only a consent value of 0 maps to DENIED; every other value, -1 included, maps to
            // ACCEPT.
            ad.setUserGDPRConsentStatus(ConfigHolder.UserPrivacyConfig.getInstance().getGdprConsent() == 0 ? WindMillConsentStatus.DENIED : WindMillConsentStatus.ACCEPT);
            int val = ConfigHolder.UserPrivacyConfig.getInstance().getAgeRestricted();

            // -1 maps to unknown and 1 to yes; any other value, such as 0 or 2, maps to no.
            ad.setIsAgeRestrictedUser(val == -1 ? WindMillUserAgeStatus.WindAgeRestrictedStatusUnknown :
                    val == 1 ? WindMillUserAgeStatus.WindAgeRestrictedStatusYES : WindMillUserAgeStatus.WindAgeRestrictedStatusNO
            );
            // The anonymous controller below captures info, so each callback asks the provider
            // when the SDK calls it, not at init.
            AdProviderRegistry.DeviceInfoProvider info = AdProviderRegistry.getInstance().getDeviceInfoProvider();
            try {
                ad.startWithAppId(SdkManager.getInstance().getContext(), appConfig.appId, new WMAdConfig.Builder().customController(new WMCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return info.isCanUseLocation();
                    }

                    @Override
                    public Location getLocation() {
                        return info.getLocation();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return info.isCanUsePhoneState();
                    }

                    @Override
                    public String getDevImei() {
                        return info.getImei();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return info.isCanUseWifiState();
                    }

                    @Override
                    public String getMacAddress() {
                        return info.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return info.isCanUseWriteExternal();
                    }

                    @Override
                    public String getDevOaid() {
                        return info.getOaid();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return info.isCanUseAndroidId();
                    }

                    @Override
                    public String getAndroidId() {
                        return info.getAndroidId();
                    }

                    @Override
                    public boolean isCanUseAppList() {
                        return info.isCanUseAppList();
                    }
                }).build());
            } catch (Throwable th) {
                ad.startWithAppId(SdkManager.getInstance().getContext(), appConfig.appId);
            }
        } catch (Throwable th) {
            Logger.debug("init", "init WindMillAd error", th);
        }
    }
}
