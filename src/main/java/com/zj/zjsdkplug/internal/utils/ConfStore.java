/*
 * Stores small encrypted string values, one file per key, in a conf directory under the app's
 * files dir, falling back to the cache dir when that directory cannot be created. writeConf
 * encrypts the data using the key itself and stores it as one length-prefixed UTF string. readConf
 * reads that string back and decrypts it with the same key. Both go through getConfFile, which
 * creates the directory and an empty file on demand and returns null when neither can be made.
 * SdkManager must already hold a context before any call.
 */
package com.zj.zjsdkplug.internal.utils;

import android.content.Context;

import com.zj.zjsdkplug.internal.context.SdkManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ConfStore {
    public static final String DIR_NAME = "zj_conf";

    public static File getConfFile(String name) {
        Context context = SdkManager.getInstance().getContext();
        File confFile = new File(context.getFilesDir() + File.separator + DIR_NAME + File.separator);
        if (!confFile.exists()) {
            if (!confFile.mkdirs()) {
                // The cache-dir path is tried only when mkdirs fails on the files dir. A null
                // result means no directory is usable and makes both read and write give up.
                confFile = new File(context.getCacheDir() + File.separator + DIR_NAME + File.separator);
                if (!confFile.exists() && !confFile.mkdirs()) {
                    confFile = null;
                }
            }
        }
        if (confFile != null) {
            confFile = new File(confFile, name);
            if (!confFile.exists()) {
                try {
                    // The boolean result is not checked, so a newly created key file is empty
                    // until its first write.
                    confFile.createNewFile();
                } catch (IOException e) {
                    Logger.error("File", "createNewFile error", e);
                    confFile = null;
                }
            }
        }
        return confFile;
    }

    public static String readConf(String key) {
        String ret = null;
        // The key also serves as the file name, so it must be usable as a single file name.
        File file = getConfFile(key);
        if (file != null) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                // readUTF expects a two-byte length prefix. On an empty, newly created file it
                // throws EOFException, which is an IOException, so a key that was never written
                // reads back as null. A decryption failure also yields null.
                ret = Decryptor.decryptDefault(raf.readUTF(), key);
            } catch (IOException e) {
                Logger.info("File", "RandomAccessFile error");
            }
        }
        return ret;
    }

    public static boolean writeConf(String key, String data) {
        boolean ok = false;
        File file = getConfFile(key);
        if (file != null) {
            try {
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    // Truncating first removes any longer old value. If the write then fails, the
                    // file is left empty and the old value is lost.
                    raf.setLength(0);
                    // writeUTF limits the encoded string to 65535 bytes. Longer ciphertext throws
                    // UTFDataFormatException, and the method then returns false.
                    raf.writeUTF(Encryptor.encrypt(data, key));
                }
                ok = true;
            } catch (IOException e) {
                Logger.error("File", "RandomAccessFile error", e);
            }
        }
        return ok;
    }

}
