/*
 * Copies one bundled asset, opened through the application context, into the target file in
 * 4096-byte chunks, replacing any existing contents. Every failure, from a missing asset to a
 * write error, is only logged, so the caller gets no result and may be left with a partial or
 * empty file.
 */
package com.zj.zjsdkplug.internal.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    public static void copyAsset(Context context, String assetName, File file) {
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            inputStream = context.getApplicationContext().getAssets().open(assetName);
            out = new FileOutputStream(file.getAbsolutePath());
            byte[] bytes = new byte[4096];
            int i;
            while ((i = inputStream.read(bytes)) != -1) {
                // Only the i bytes read in this round are written, since the last read usually
                // fills the buffer only partly.
                out.write(bytes, 0, i);
            }
        } catch (Throwable t) {
            Logger.warn("File", "getAssets.open error", t);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();

                if (out != null)
                    out.close();

            } catch (Throwable t) {
                Logger.warn("File", "getAssets.finally error", t);
            }
        }
    }

}
