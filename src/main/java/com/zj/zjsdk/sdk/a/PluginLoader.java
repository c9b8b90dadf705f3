/*
 * Locates and instantiates the ad API implementation, either from a plugin jar loaded through
 * DexClassLoader or from a class already on the app's class path. init runs initPlugin while no
 * plugin class loader exists. initPlugin prefers a stored plugin whose recorded version is newer
 * than the built-in sdkVersion. Otherwise it resets the stored version and name, then tries the
 * built-in class, then an existing jar, then a fresh copy from assets. Every path ends in loadApi,
 * which sets the shared volatile api field read by getApi and by the bridge and state forwarders.
 * getApi can also attempt a class-path load by itself when no API is set yet.
 */
package com.zj.zjsdk.sdk.a;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.b.ConfigPrefs;
import com.zj.zjsdk.sdk.b.FileUtils;
import com.zj.zjsdk.sdk.b.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginLoader {

    private static final int sdkVersion = getSdkVersion();
    private static final String pluginFileName = getDefaultPluginName();
    /**
     * Stays null when the API comes from the app's own class path, so each later init call runs
     * initPlugin again.
     */
    private DexClassLoader pluginClassLoader;

    /**
     * Volatile so that the unsynchronized null check in getApi sees an API published by another
     * thread.
     */
    private volatile AdApi api;

    private static class PluginHolder {
        /**
         * Holder idiom: the JVM creates the single instance on the first getInstance call, during
         * class initialization.
         */
        private static final PluginLoader instance = new PluginLoader();
    }

    public static PluginLoader getInstance() {
        return PluginHolder.instance;
    }

    private static int getSdkVersion() {
        return 2042400;
    }

    private static String getDefaultPluginName() {
        return "Zdf5a732ea4fece96J.jar";
    }

    public AdApi getApi() {
        if (api == null) {
            // Only tries the app's own class path, and failures are swallowed, so callers simply
            // receive null.
            synchronized (PluginLoader.class) {
                try {
                    loadApi(null);
                } catch (Throwable e) {
                    // ignore exception
                }
            }
        }
        return api;
    }

    public DexClassLoader getPluginClassLoader() {
        return pluginClassLoader;
    }

    private void initPlugin(Context context) {
        // 插件镜像目录位置
        String sdkDir = FileUtils.getSdkDir(context);
        // Defaults to sdkVersion, so when nothing is stored the newer-plugin branch is skipped.
        int plugVersion = ConfigPrefs.getInstance(context).getInt("plug_ver", sdkVersion);
        String pluginFileName = ConfigPrefs.getInstance(context).getString("plug_name", PluginLoader.pluginFileName);
        LogUtil.log(ZjSdk.TAG, plugVersion != sdkVersion ? ("sdk: " + sdkVersion + ", curr: " + plugVersion) : "sdk: " + sdkVersion);
        // 已保存的插件版本新于SDK，加载该插件
        if (sdkVersion < plugVersion) {
            // 包含最新的程序，加载
            String pluginPath = sdkDir + File.separator + pluginFileName;
            // Reached only when the stored version is newer, for example plug_ver 2042500 against
            // sdkVersion 2042400; an equal or smaller value skips straight to resetting the stored
            // values.
            File pluginFile = new File(pluginPath);
            if (pluginFile.exists()) {
                try {
                    // Android 14 and later refuse to load writable dex files, hence read-only; the
                    // same sdkDir also serves as the optimized output directory.
                    pluginFile.setReadOnly();
                    this.pluginClassLoader = new DexClassLoader(pluginPath, sdkDir, null, context.getClassLoader());
                    loadApi(this.pluginClassLoader);
                    return;
                } catch (Throwable e) {
                    LogUtil.logThrowable(ZjSdk.TAG, e);
                    // A failed newer plugin is dropped and control falls through to the built-in
                    // options, which also overwrite the stored version and name.
                    this.pluginClassLoader = null;
                }
            }
        }
        // Resets the record to the built-in version and file name, so later starts do not retry a
        // stored plugin that was not newer or failed to load.
        ConfigPrefs.getInstance(context).putInt("plug_ver", sdkVersion);
        ConfigPrefs.getInstance(context).putString2("plug_name", PluginLoader.pluginFileName);

        try { // 尝试直接加载内置的插件类
            // Succeeds when the API class is compiled into the app; pluginClassLoader then stays
            // null.
            loadApi(null);
            return;
        } catch (Throwable e) { // 内置类加载失败，用SDK里面的插件。
            String pluginPath = sdkDir + File.separator + PluginLoader.pluginFileName;
            File pluginFile = new File(pluginPath);

            try {
                if (pluginFile.exists()) { // 存在
                    try {
                        pluginFile.setReadOnly();
                        this.pluginClassLoader = new DexClassLoader(pluginPath, sdkDir, null, context.getClassLoader());
                        loadApi(this.pluginClassLoader);
                        return;
                    } catch (Throwable ex) {
                        LogUtil.logThrowable(ZjSdk.TAG, ex);
                        // A jar that exists but cannot be loaded is deleted so that a fresh copy
                        // from assets replaces it below.
                        pluginFile.delete();
                    }
                }

                // 插件不存在，复制
                pluginFile = new File(pluginPath);
                // copyAsset logs and swallows IO errors, so a failed copy surfaces later as a
                // DexClassLoader or loadApi error in the catch below.
                FileUtils.copyAsset(context, PluginLoader.pluginFileName, pluginFile);
                pluginFile.setReadOnly();

                this.pluginClassLoader = new DexClassLoader(pluginPath, sdkDir, null, context.getClassLoader());
                loadApi(this.pluginClassLoader);
            } catch (Throwable ex) {
                // All failures end here with api left null, so getApi callers then receive null.
                LogUtil.logThrowable(ZjSdk.TAG, ex);
            }
        }
    }

    public synchronized void init(Context context) {
        // Synchronized on this instance so that concurrent init calls run initPlugin one at a
        // time.
        if (pluginClassLoader == null) {
            initPlugin(context);
        }
    }

    public void registerJSBridge(Activity context, Object jsBridge) {
        // Like the other forwarders, this does nothing until an API is loaded, and it logs errors
        // from the plugin instead of throwing them.
        if (api != null) {
            try {
                api.registerJSBridge(context, jsBridge);
            } catch (Throwable e) {
                LogUtil.logThrowable(ZjSdk.TAG, e);
            }
        }
    }

    public void setProgrammaticState(int state) {
        if (api != null) {
            try {
                api.setProgrammaticState(state);
            } catch (Throwable th) {
                LogUtil.logThrowable(ZjSdk.TAG, th);
            }
        }
    }

    public boolean setPersonalizedState(int state) {
        if (api != null) {
            try {
                return api.setPersonalizedState(state);
            } catch (Throwable th) {
                LogUtil.logThrowable(ZjSdk.TAG, th);
            }
        }
        // Returns false both when no API is loaded and when the call throws.
        return false;
    }

    private void loadApi(DexClassLoader classLoader) throws Throwable {
        String className = "com.zj.zjsdkplug.Api";
        Class<?> cls = null;
        if (classLoader != null) {
            try {
                cls = classLoader.loadClass(className);
            } catch (Throwable e) {
                // fall back to the default class loader
            }
        }
        // A class missing from the plugin falls back to Class.forName, so the app's built-in class
        // is used instead.
        if (cls == null) {
            cls = Class.forName(className);
        }
        // Needs a public no-argument constructor; a class that is not an AdApi throws
        // ClassCastException, which callers handle like any other load failure.
        Object instance = cls.newInstance();
        if (instance instanceof AdApi) {
            api = (AdApi) instance;
        } else {
            throw new ClassCastException(instance.getClass().getName() + " can not be cast to AdApi");
        }
    }

    public void unregisterJSBridge(Object jsBridge) {
        if (api != null) {
            try {
                api.unregisterJSBridge(jsBridge);
            } catch (Throwable th) {
                LogUtil.logThrowable(ZjSdk.TAG, th);
            }
        }
    }
}
