package com.garlaren.dsp.internal.device;

/**
 * Install status of the apps reported with each ad request: 1 when reading installed packages is
 * not allowed, 2 when the app is absent, 3 when it is installed.
 */
public final class AppInstallChecker {
    public static final int ALIPAY = 0;
    public static final int MEITUAN = 1;
    public static final int TAOBAO = 2;
    public static final int JD = 3;
    public static final int PINDUODUO = 4;
    public static final int KUAISHOU = 5;
    public static final int DOUYIN = 6;

    private static final String[] PACKAGES = {
            "com.eg.android.AlipayGphone", "com.sankuai.meituan", "com.taobao.taobao", "com.jingdong.app.mall",
            "com.xunmeng.pinduoduo", "com.smile.gifmaker", "com.ss.android.ugc.aweme"
    };

    private AppInstallChecker() {
    }

    public static int getInstallStatus(int app, boolean canReadPackages) {
        if (!canReadPackages) {
            return 1;
        }
        return DeviceInfo.getInstance().isPackageInstalled(PACKAGES[app]) ? 3 : 2;
    }
}
