/*
 * Encrypts strings with a fixed IV and cipher name held as byte arrays, and offers MD5-based
 * hashing helpers. encrypt is the entry point ConfStore.writeConf uses: it passes the fixed IV to
 * encryptAes, which fits the key to 32 bytes, encrypts the UTF-8 input and returns Base64 text or
 * null. md5 produces lowercase hex. scramble and unscramble mix a string's characters with a
 * running counter and then hash the result.
 */
package com.zj.zjsdkplug.internal.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    /**
     * A new array on every call keeps callers from changing the constants.
     */
    public static byte[] getIvBytes() {
        return new byte[]{0x67, 0x6E, 0x69, 0x64, 0x64, 0x61, 0x50, 0x37, 0x4B, 0x50, 0x52, 0x54, 0x43, 0x53, 0x45, 0x41};
    }

    public static byte[] getCipherName() {
        return new byte[]{0x41, 0x45, 0x53, 0x2f, 0x43, 0x54, 0x52, 0x2f, 0x50, 0x4b, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67};
    }

    public static String encrypt(String raw, String key) {
        // The IV bytes pass through the default charset and back to UTF-8. Every byte here is
        // below 0x80, and such bytes survive that round trip unchanged.
        return encryptAes(raw, key, new String(getIvBytes()).getBytes(StandardCharsets.UTF_8));
    }

    @NonNull
    public static String md5(String str) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte a : md.digest()) {
                // Each digest byte is masked to 0..255 and printed as two lowercase hex digits, so
                // -1 becomes 'ff' and 10 becomes '0a'. The 16-byte digest therefore gives 32
                // characters.
                hexString.append(String.format("%02x", (a & 0xff)));
            }
            result = hexString.toString();
        } catch (Throwable t) {
            Logger.debug("Str", "MD5 error", t);
            // Failures are logged and become an empty string, so the @NonNull contract holds.
            result = "";
        }
        return result;
    }

    @NonNull
    public static String scramble(String str) {
        char c;
        char l;
        char r;
        int val = 9342606;
        char[] ch = str.toCharArray();
        // The counter advances twice per character, once for the low byte and once for the high
        // byte, and the two mixed halves are swapped into a new char. Only the first 16 hex digits
        // of the MD5 of the mixed string are returned.
        for (int i = 0; i < ch.length; i++) {
            c = ch[i];
            l = (char) ((c &0xFF)^val++);
            r = (char)((c >> 8 )^val++);
            ch[i] = (char) (l << 8 | (byte) r);
        }
        return md5(new String(ch)).substring(0, 16);
    }

    @NonNull
    public static String unscramble(String str) {
        char c;
        byte l;
        char r;
        int val = 15856371;
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            c = ch[i];
            l = (byte) ((c &0xFE)^val++);
            r = (char)((c >> 4 )^val++);
            ch[i] = (char) (l << 4 | (byte) r);
        }
        // substring(16, 32) needs the mixed string to have at least 32 characters. A shorter one
        // throws StringIndexOutOfBoundsException, which is not caught here.
        return md5(new String(ch).substring(16, 32));
    }

    @Nullable
    public static String encryptAes(String src, String key, byte[] iv) {
        String target = null;
        try {
            byte[] keyString = new byte[32];
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // Key fitting matches Decryptor: the key is zero-padded or cut to 32 bytes.
            System.arraycopy(keyBytes, 0, keyString, 0, Math.min(32, keyBytes.length));
            Cipher cipher = Cipher.getInstance(new String(getCipherName()));
            SecretKeySpec aesKey = new SecretKeySpec(keyString, new String(new byte[]{0x41, 0x45, 0x53}));
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            // The output uses DEFAULT flags, so long ciphertext is line-wrapped. Failures are
            // logged and give null.
            target = Base64.encodeToString(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)),
                    Base64.DEFAULT);
        } catch (Throwable tx) {
            Logger.debug("Cipher", "en error", tx);
        }
        return target;
    }

}
