/*
 * Builds a Uri for a file: a plain file Uri before Android N, and a FileProvider content Uri from
 * N on.
 */
package com.zj.zjsdk.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class ZjFileProvider extends FileProvider {

    public static Uri getFileUri(Context context, File file) {
        final int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // The authority is the package name plus ".ZjFileProvider"; a null context returns null,
        // but only on N and later.
        return context == null ? null : FileProvider.getUriForFile(context, context.getPackageName() + ".ZjFileProvider", file);
    }
}
