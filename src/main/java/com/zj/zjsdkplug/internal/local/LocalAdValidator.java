/*
 * Makes sure the folder zj_local/<type> under the app's files dir exists and is writable, creating
 * it if needed; for type 0 the returned path ends in zj_local/0.
 */
package com.zj.zjsdkplug.internal.local;

import android.content.Context;
import android.util.Pair;

import com.zj.zjsdkplug.internal.context.SdkManager;

import java.io.File;

/**
 * Checks that the folder of the plugin's own ads of a type (0 videos) can hold them; gives its path,
 * or why not.
 */
public class LocalAdValidator {

    public static Pair<Boolean, String> check(int type) {
        Context context = SdkManager.getInstance().getContext();
        if (context == null) {
            return new Pair<>(false, "no context");
        }
        File dir = new File(context.getFilesDir(), "zj_local" + File.separator + type);
        // An existing directory skips mkdirs; a plain file with that name ends here with "mkdirs
        // failed".
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new Pair<>(false, "mkdirs failed");
        }
        if (!dir.canWrite()) {
            return new Pair<>(false, "not writable");
        }
        return new Pair<>(true, dir.getAbsolutePath());
    }
}
