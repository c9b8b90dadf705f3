/*
 * File helpers for the SDK's private storage: copying a bundled asset to a file, and finding or
 * creating the ZjSdk_ext directory that plugin jars live in.
 */
package com.zj.zjsdk.sdk.b;

import android.content.Context;

import com.zj.zjsdk.ZjSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    
    public static void copyAsset(Context context, String assetsFileName, File desFile)
    {
        InputStream inStream = null;
        FileOutputStream fileOutputStream = null;

        try{
            int byteRead = 0;
            inStream = context.getApplicationContext().getAssets().open(assetsFileName);
            // Opening with this constructor truncates any existing file, so the copy always starts
            // from empty.
            fileOutputStream = new FileOutputStream(desFile.getAbsolutePath());
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((byteRead = inStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            // The file is marked read-only only after a full copy; on an IOException the partial
            // file stays and the error is only logged.
            desFile.setReadOnly();
        }
        catch (IOException e) {
            LogUtil.error(ZjSdk.TAG, "copy file error", e);
        }
        finally{
            try{
                if(null != inStream){
                    inStream.close();
                }
                if(null != fileOutputStream){
                    fileOutputStream.close();
                }
            }
            catch (IOException e) {
                LogUtil.error(ZjSdk.TAG, "copy file finally error", e);
            }
        }
    }
    
    public static String getSdkDir(Context context) {
        // Placed beside the files directory, inside the app's data directory.
        File file = new File(context.getFilesDir().getParent()+ File.separator+"ZjSdk_ext");
        if(!file.exists()) {
            try {
                // A false result from mkdir is ignored; only a SecurityException switches to a
                // ZjSdk_ext folder under the cache directory.
                file.mkdir();
            } catch (SecurityException e) {
                File file1 = new File(context.getCacheDir() + File.separator+ "ZjSdk_ext");
                if(!file1.exists()){
                    file1.mkdir();
                }
                return file1.getAbsolutePath();
            }
        }
        return file.getAbsolutePath();
    }
}
