/*
 * Probes the class path for optional third-party SDKs, logs each one's version, and records which
 * numeric platform ids the host can serve. collectVersions drives everything. It seeds
 * supportedIds with the defaults and turns ZjSdk's platform list into unsupportedIds, then runs
 * one checkSdk-family call per SDK; each call loads classes without initializing them, adds the
 * platform id on success and asks a VersionProvider for a version string. Several providers also
 * set shared flags (ctSdk, novelState, useIBookStar, x5Available) that later checks and the is*
 * getters read, so the order of checks in collectVersions matters. update later narrows
 * supportedIds, and isSupported answers lookups against both lists.
 */
package com.zj.zjsdkplug.internal.sdkversion;

import android.os.Process;

import cn.sealh.wapsdk.network.base.utils.NetUtils;

import com.alimm.tanx.core.SdkConstant;
import com.baidu.mobads.sdk.api.AdSettings;
import com.beizi.fusion.BeiZis;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.android.gms.ads.MobileAds;
import com.valderia.utils.i;
import com.iBookStar.utils.k;
import com.iBookStar.views.YmConfig;
import com.garlaren.dsp.Dsp;
import com.kwad.sdk.KsAdSDKImpl;
import com.octopus.ad.Octopus;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qumeng.advlib.api.AiClkAdManager;
import com.sigmob.windad.WindAds;
import com.syzj.views.JjSdk;
import com.tencent.smtt.sdk.QbSdk;
import com.windmill.sdk.WindMillAd;
import com.xlx.speech.voicereadsdk.constant.SDKConstant;
import com.zj.task.ZJTaskSDK;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.context.SdkManager;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds detection results as mutable public state on one shared instance obtained through
 * getInstance.
 */
public class SdkVersionDetector {
    public static final String LOG_TAG = "SF";
    /**
     * Set only by the platform-1 provider, and only when that SDK reports type 2.
     */
    public boolean ctSdk;
    /**
     * Filled by collectVersions with defaultIds and by each successful check whose plat is
     * non-negative; ids also in unsupportedIds still lose in isSupported.
     */
    public final ArrayList<Integer> supportedIds;
    /**
     * Fixed-size list from Arrays.asList; ids 0, 9 and 11 are added without any class check, both
     * during collection and after every update.
     */
    public final List<Integer> defaultIds;
    /**
     * Ids derived from ZjSdk's platform list; isSupported checks this list first, so an id here is
     * rejected even if its SDK was found.
     */
    public final List<Integer> unsupportedIds;
    public boolean useIBookStar;
    public boolean wapAvailable;
    public boolean x5Available;
    /**
     * 0 means nothing found, 1 means the platform-4 SDK has its novel annotation class, and 2
     * means the novel API class was also found afterwards; only 2 counts as ready.
     */
    public int novelState;

    /**
     * The static field is created when the holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static final SdkVersionDetector INSTANCE = new SdkVersionDetector();

        public static SdkVersionDetector getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Receives the classes that actually loaded, in the order their names were listed; any
     * Throwable it throws is caught by checkSdkClasses and logged as version "error" while the SDK
     * still counts as present.
     */
    public interface VersionProvider<T> {
        T getVersion(LinkedList<Class<?>> types) throws Throwable;
    }

    public SdkVersionDetector() {
        this.supportedIds = new ArrayList<>();
        this.defaultIds = Arrays.asList(new Integer[]{0, 9, 11});
        this.unsupportedIds = new ArrayList();
        this.novelState = 0;
    }

    public static SdkVersionDetector getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Keeps only recorded ids that also appear in supportPlats, then re-appends the defaults.
     * Example: supportedIds [0, 9, 11, 1, 3] with supportPlats [3] keeps only 3, then becomes [3,
     * 0, 9, 11]. supportPlats must be non-null whenever supportedIds holds a non-null entry.
     */
    public void update(ArrayList<Integer> supportPlats) {
        ArrayList<Integer> idList = new ArrayList<>();
        for (Integer id : this.supportedIds) {
            // Null entries are dropped here.
            if (id != null && supportPlats.contains(id)) {
                idList.add(id);
            }
        }
        idList.addAll(this.defaultIds);
        // Building into a separate list avoids modifying supportedIds while it is being iterated,
        // and keeps the same list object for anyone holding the reference.
        this.supportedIds.clear();
        this.supportedIds.addAll(idList);
    }

    public boolean isWapAvailable() {
        return this.wapAvailable;
    }

    public boolean isUseIBookStar() {
        return this.useIBookStar;
    }

    /**
     * True only after both novel checks ran in the order used by collectVersions; see novelState.
     */
    public boolean isNovelReady() {
        return this.novelState == 2;
    }

    public boolean isX5Available() {
        return this.x5Available;
    }

    public boolean isCtSdk() {
        return this.ctSdk;
    }

    /**
     * unsupportedIds wins over supportedIds; an id in neither list, or a lookup that throws, falls
     * through to the warning and false. Example: id 1 is recorded by the platform-1 check, but
     * ZjSdk also reported plat 3, which put id 1 into unsupportedIds; the lookup returns false
     * without a warning.
     */
    public boolean isSupported(Integer src) {
        try {
            if (this.unsupportedIds.contains(src)) {
                return false;
            }
            if (this.supportedIds.contains(src)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        Logger.warn(LOG_TAG, src + " not support");
        return false;
    }

    /**
     * Single-class wrappers: checkSdk names the SDK after the class's simple name,
     * checkSdkPresence logs "exist" instead of asking for a version, and checkSdkNamed supplies
     * both a name and a provider.
     */
    public final boolean checkSdk(String className, int plat, VersionProvider<String> versionProvider) {
        return checkSdkClasses(new String[]{className}, 0, plat, null, versionProvider);
    }

    public final boolean checkSdkPresence(String className, int plat, String name) {
        return checkSdkClasses(new String[]{className}, 0, plat, name, null);
    }

    public final boolean checkSdkNamed(String className, int plat, String name, VersionProvider<String> versionProvider) {
        return checkSdkClasses(new String[]{className}, 0, plat, name, versionProvider);
    }

    // loadMode 1: every listed class must be present, otherwise the SDK counts as missing
    public final boolean checkSdkClasses(String[] classNames, int loadMode, int plat, String name, VersionProvider<String> versionProvider) {
        String version;
        try {
            LinkedList<Class<?>> classTypes = new LinkedList<>();
            for (String className : classNames) {
                try {
                    // initialize=false loads the class without running its static initializers, so
                    // probing an SDK does not start it; the detector's own class loader is used.
                    classTypes.add(Class.forName(className, false, SdkVersionDetector.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    // In mode 0 a missing name is skipped, so alternative class names can be
                    // listed and whichever ones exist are kept.
                    if (loadMode == 1) {
                        throw e;
                    }
                }
            }
            // An empty list means no listed class was found in mode 0; the exception routes to the
            // outer catch, which logs "not exist" and returns false.
            if (classTypes.isEmpty()) {
                throw new IllegalStateException();
            } else if (plat >= 0) {
                this.supportedIds.add(plat);
            }
            // Named after the first class actually loaded, not the first one listed: with only
            // GDTAdSdk present, the log reads "GDTAdSdk: " followed by the version.
            name = resolveSdkName(classTypes.get(0).getName(), name);
            if (versionProvider != null) {
                try {
                    version = versionProvider.getVersion(classTypes);
                } catch (Throwable e) {
                    // A failing provider does not undo the platform id added above, and the method
                    // still returns true.
                    version = "error";
                }
            } else {
                version = "exist";
            }
            Logger.info(LOG_TAG, name + ": " + version);
            return true;
        } catch (Throwable e) {
            // Uses the first listed name, because at this point no class may have loaded.
            Logger.error(LOG_TAG, resolveSdkName(classNames[0], name) + " not exist");
            return false;
        }
    }

    /**
     * Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole string is
     * returned. Example: "com.kwad.sdk.api.KsAdSDK" yields "KsAdSDK".
     */
    public static String resolveSdkName(String source, String explicitName) {
        if (explicitName == null) {
            return source.substring(source.lastIndexOf(".") + 1);
        }
        return explicitName;
    }


    /**
     * Running it again appends the defaults, platform ids and unsupported ids a second time.
     */
    public void collectVersions() {
        Logger.info(LOG_TAG, "SDK-Version = " + ZjSdk.getSdkVersion(null));
        // Defaults go in first, so they are present even if every SDK check below fails.
        this.supportedIds.addAll(this.defaultIds);
        try {
            List<Integer> sdks = ZjSdk.getPlats();
            if (sdks != null) {
                // map the platforms reported by ZjSdk to the ids that are not supported here
                for (Integer plat : sdks) {
                    // Example: getPlats returning [3, 5] puts ids 1 and 3 into unsupportedIds, so
                    // isSupported(1) is false even when the platform-1 SDK is found below. Values
                    // outside 1 to 6 change nothing.
                    switch (plat) {
                        case 1:
                            this.unsupportedIds.add(2);
                            break;
                        case 2:
                            this.unsupportedIds.add(10);
                            break;
                        case 3:
                            this.unsupportedIds.add(1);
                            break;
                        case 4:
                            this.unsupportedIds.add(4);
                            break;
                        case 5:
                            this.unsupportedIds.add(3);
                            break;
                        case 6:
                            this.unsupportedIds.add(6);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // The version is prefixed by the reported type: type 2 gives "ct-" and sets ctSdk, type 1
        // gives "ad-", and any other type gives the bare number, such as "5-" followed by the
        // version.
        checkSdk("com.kwad.sdk.api.KsAdSDK", 1, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                String version = KsAdSDKImpl.get().getSDKVersion();
                int sdkType = KsAdSDKImpl.get().getSDKType();
                if (sdkType == 2) {
                    SdkVersionDetector.this.ctSdk = true;
                    return "ct-" + version;
                } else if (sdkType == 1) {
                    return "ad-" + version;
                } else {
                    return sdkType + "-" + version;
                }
            }
        });
        // Either manager class is enough in mode 0, and platform id 2 is recorded once whichever
        // class exists.
        checkSdkClasses(new String[]{"com.qq.e.comm.managers.GDTADManager", "com.qq.e.comm.managers.GDTAdSdk"}, 0, 2, null, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return SDKStatus.getIntegrationSDKVersion();
            }
        });
        checkSdk("com.bytedance.sdk.openadsdk.TTAdSdk", 3, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return TTAdSdk.getAdManager().getSDKVersion();
            }
        });
        // Besides the version, sets novelState to 1 and appends "_n" when the remote_novel
        // annotation class is loadable; if that class is missing, neither happens. This check must
        // run before the NovelAPI check below.
        checkSdk("com.baidu.mobads.sdk.api.BDAdConfig", 4, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                String version = AdSettings.getSDKVersion();
                try {
                    Class.forName("com.baidu.mobads.sdk.api.annotation.remote_novel", false, SdkVersionDetector.class.getClassLoader());
                    SdkVersionDetector.this.novelState = 1;
                    version = version + "_n";
                } catch (Throwable ignored) {
                }
                return version;
            }
        });
        // Logged only, with plat -1. It upgrades novelState from 1 to 2 and otherwise leaves it
        // alone, so the novel API without the annotation class found earlier does not make
        // isNovelReady true.
        checkSdkClasses(new String[]{"com.baidu.searchbox.novelinterface.NovelAPI"}, 0, -1, "BDNovelSDK", new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                if (SdkVersionDetector.this.novelState == 1) {
                    SdkVersionDetector.this.novelState = 2;
                }
                return "unknown";
            }
        });
        // Reads the static SDK_VERSION field by reflection; Field.get initializes the class if
        // needed, and a missing field or a non-String value becomes "error".
        checkSdkClasses(new String[]{"com.mbridge.msdk.out.MBConfiguration"}, 0, 5, "MBridgeSDK", new VersionProvider<String>() {
            public String getVersion(LinkedList<Class<?>> types) throws Throwable {
                return (String) types.get(0).getDeclaredField("SDK_VERSION").get(null);
            }
        });
        checkSdk("com.sigmob.sdk.Sigmob", 6, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return WindAds.getVersion();
            }
        });
        checkSdk("com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk", 7, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return SDKConstant.SDK_VERSION_NAME;
            }
        });
        // The single-argument Class.forName used here initializes BuildConfig, unlike the probe
        // itself.
        checkSdk("com.component.dly.xzzq_ywsdk.YwSDK", 13, new VersionProvider<String>() {
            public String getVersion(LinkedList<Class<?>> types) throws Throwable {
                return (String) Class.forName("com.component.dly.xzzq_ywsdk.BuildConfig").getDeclaredField("VERSION_NAME").get(null);
            }
        });
        // wapAvailable follows class presence only, so a provider error still counts as available.
        // The version is whatever NetUtils.a leaves under "version" in the map, which is null if
        // nothing was put there.
        if (checkSdk("cn.sealh.wapsdk.WapManager", -1, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                HashMap param = new HashMap<>();
                NetUtils.a(param);
                return (String) param.get("version");
            }
        })) {
            this.wapAvailable = true;
        }
        // A checkPermission result of 0 means PERMISSION_GRANTED. Both the class and the
        // network-state permission are required before x5Available is set and the environment is
        // initialized with a null callback.
        if (checkSdkPresence("com.tencent.smtt.sdk.WebView", -1, "smtt.WebView") && SdkManager.getInstance().getContext().checkPermission("android.permission.ACCESS_NETWORK_STATE", Process.myPid(), Process.myUid()) == 0) {
            this.x5Available = true;
            QbSdk.initX5Environment(SdkManager.SingletonHolder.getInstance().getContext(), null);
        }
        // The valderia class is listed first, so when both exist types.get(0) is that class and
        // useIBookStar stays false. This provider also adds id 8 only if x5Available is set, which
        // is why the WebView check runs before it.
        checkSdkClasses(new String[]{"com.valderia.views.YmConfig", "com.iBookStar.views.YmConfig"}, 0, -1, null, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                boolean iBookStar = false;
                SdkVersionDetector sdkVersionDetector = SdkVersionDetector.this;
                if (!types.get(0).getName().equals("com.valderia.views.YmConfig")) {
                    iBookStar = true;
                }
                sdkVersionDetector.useIBookStar = iBookStar;
                if (SdkVersionDetector.this.x5Available) {
                    SdkVersionDetector.this.supportedIds.add(8);
                }
                // The result takes the form "<flag> | <version>-<field b>; <g() value>"; on any
                // failure, the partial string built so far is returned.
                String version = SdkVersionDetector.this.useIBookStar + " | ";
                if (SdkVersionDetector.this.useIBookStar) {
                    try {
                        version = version + YmConfig.getSDKVersion();
                        version = version + "-" + Class.forName("com.iBookStar.b.a").getField("b").get(null);
                        return version + "; " + k.g();
                    } catch (Throwable e) {
                        return version;
                    }
                }
                try {
                    version = version + com.valderia.views.YmConfig.getSDKVersion();
                    version = version + "-" + Class.forName("com.valderia.b.a").getField("b").get(null);
                    version = version + "; ";
                    try {
                        return version + i.g();
                    } catch (Throwable e) {
                        // Fallback when i.g() is not usable; the same kind of value is read
                        // reflectively from com.valderia.utils.k.
                        return version + Class.forName("com.valderia.utils.k").getDeclaredMethod("g", null).invoke(null, null);
                    }
                } catch (Throwable e) {
                    return version;
                }
            }
        });
        checkSdkClasses(new String[]{"com.garlaren.dsp.Dsp"}, 0, 10, null, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return Dsp.getSDKVersion();
            }
        });
        checkSdk("com.zj.task.ZJTaskSDK", 12, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return ZJTaskSDK.getSDKVersion();
            }
        });
        // Logged under the name "mm.opensdk" with plat -1; the version comes from the static
        // SDK_VERSION_NAME field.
        checkSdkClasses(new String[]{"com.tencent.mm.opensdk.constants.Build"}, 0, -1, "mm.opensdk", new VersionProvider<String>() {
            public String getVersion(LinkedList<Class<?>> types) throws Throwable {
                return (String) types.get(0).getDeclaredField("SDK_VERSION_NAME").get(null);
            }
        });
        // getVersion returns a VersionInfo object, which is logged through its toString.
        checkSdk("com.google.android.gms.ads.MobileAds", 14, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return MobileAds.getVersion().toString();
            }
        });
        // Mode 1 means both classes must load, or the SDK is logged as missing and id 15 is not
        // added; the next check applies the same rule for id 16.
        checkSdkClasses(new String[]{"com.beizi.fusion.BeiZis", "com.beizi.ad.BeiZi"}, 1, 15, null, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return BeiZis.getSdkVersion();
            }
        });
        checkSdkClasses(new String[]{"com.windmill.sdk.WindMillAd", "com.czhj.sdk.common.Constants"}, 1, 16, null, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return WindMillAd.getVersion();
            }
        });
        // Presence only: id 18 is added and "SearchLibrary: exist" is logged without any version
        // call.
        checkSdkPresence("com.aggregate.searchlibrary.search.AggregateSearchActivity", 18, "SearchLibrary");
        checkSdk("com.syzj.views.JjSdk", 19, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return JjSdk.getJjSdkVer();
            }
        });
        checkSdk("com.bytedance.sdk.openadsdk.api.init.PAGSdk", 20, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return PAGSdk.getSDKVersion();
            }
        });
        checkSdk("com.octopus.ad.Octopus", 21, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return Octopus.getSdkVersion();
            }
        });
        checkSdk("com.alimm.tanx.ui.TanxSdk", 22, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return SdkConstant.getSdkVersion();
            }
        });
        // Reports a fixed version string instead of querying the SDK; the check for id 25 below
        // does the same.
        checkSdk("com.tapsdk.tapad.TapAdManager", 23, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return "3.16.3.29";
            }
        });
        checkSdk("com.qumeng.advlib.api.AiClkAdManager", 24, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return AiClkAdManager.getSdkVersion();
            }
        });
        checkSdk("com.yeahka.ykads.core.service.YkAdManager", 25, new VersionProvider<String>() {
            @Override
            public String getVersion(LinkedList<Class<?>> types) {
                return "1.1.7";
            }
        });
    }
}
