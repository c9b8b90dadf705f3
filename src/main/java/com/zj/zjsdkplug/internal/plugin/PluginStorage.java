/*
 * Resolves the directory that plugin jars are written to. It is created under the parent of the
 * app's files directory, and the cache directory is used instead only when creating it throws
 * SecurityException.
 */
package com.zj.zjsdkplug.internal.plugin;

import android.content.Context;

import com.zj.zjsdkplug.internal.context.SdkManager;

import java.io.File;

public class PluginStorage {
    public static String getPluginDir() {
//        获取存储路径
        Context context = SdkManager.getInstance().getContext();
        // Requires SdkManager to already hold a context.
        File file = new File(context.getFilesDir().getParent() + File.separator + "");
        if(!file.exists()){
            try {
                // A false return from mkdir is ignored; only a SecurityException switches to the
                // cache directory.
                file.mkdir();
            } catch (SecurityException e) {
                File cacheFile = new File(context.getCacheDir() + File.separator + "");
                if (!cacheFile.exists()) {
                    cacheFile.mkdir();
                }

                return cacheFile.getAbsolutePath();
            }
        }

        return file.getAbsolutePath();
    }
}
