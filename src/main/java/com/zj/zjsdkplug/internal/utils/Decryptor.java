/*
 * Turns constant integer tables into strings at run time and uses them to drive decryption of
 * Base64 text. The decoders shiftToString, xorToString and xorLongsToString produce the cipher
 * transformation names, an IV and a salt that the decrypt methods need. decryptAes and
 * decryptAesKeyed follow one shape: fit the key to 32 bytes, build the cipher from a decoded name,
 * decrypt the Base64 input, and return null on any failure. decryptDefault pairs decryptAes with a
 * fixed IV and is what ConfStore.readConf calls. splitKeyParts prepares the positional pieces that
 * decryptText takes.
 */
package com.zj.zjsdkplug.internal.utils;

import android.support.annotation.Nullable;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decryptor {

    /**
     * Each table getter builds a new array, so callers may change the returned array without
     * affecting later calls.
     */
    public static int[] getSeedTable() {
        return new int[]{208, 444, 928, 1632, 3360, 240};
    }

    public static int[] getOffsetTable() {
        return new int[]{206, 440, 840, 1600, 3200, 194, 320, 440, 1200, 2560, 164, 336, 536, 1328, 2208, 130};
    }

    public static int[] getMaskTable() {
        return new int[]{
                18422170, 36844320, 73688808, 147376640, 294754912, 589509824, 1179019392, -1936933888,
                421103616, 842233856, 1684449280, -926138368, -1852465152, 590495744, 1182629888, -1929445376,
                435159040, 869269504, 1736441856, -813694976
        };
    }

    public static int[] getShiftTable() {
        return new int[]{230, 400, 856, 736, 3392, 230, 444, 880};
    }

    public static int[] getSaltTable() {
        return new int[]{18422270, 36844452, 73688872, 147376656, 294756160, 589510784, 1179025024, -1936917248};
    }

    public static int[] getIndexTable() {
        return new int[]{130, 276, 664, 752, 2144, 168, 328, 376, 1280, 2400, 134, 332, 424, 1280, 3104, 200, 400, 840, 1760, 3296};
    }

    public static int[] getStepTable() {
        return new int[]{18422264, 36844420, 73688952, 147378096, 294756032, 589512576, 1179021312, -1936916992, 421121536};
    }

    public static long[] getLongTable() {
        return new long[]{8158364L, 16316736L, 32633240L, 65266304L, 130533056L, 261065344L, 522130816L, 1044261632L,
                2088528384L, 4177110016L, 8354074624L, 16708247552L, 33416323072L, 66832646144L};
    }

    public static int[] getRotateTable() {
        return new int[]{110, 204, 776, 1584, 1824, 104, 212, 456, 800, 3104, 110, 392, 432, 800, 3136, 108};
    }

    public static int[] getXorTable() {
        return new int[]{
                18422128, 36844284, 73688536, 147377056, 294753344, 589511872,
                1179023744, -1936940032, 421129728, 842258432, 1684340736, -926224384,
                -1852497920, 591380480, 1182760960, -1929445376
        };
    }

    public static long[] getBitTable() {
        return new long[]{
                8158462L, 16316880L, 32633128L, 65265888L, 130531584L, 261064256L, 522128128L, 1044263680L,
                2088523264L, 4177122304L, 8354064384L, 16708055040L, 33416478720L, 66833072128L, 133665390592L,
                267331829760L, 534671917056L, 1069326532608L, 2138637860864L, 4277354364928L, 8554591289344L,
                17109182578688L, 34218214162432L, 68436461879296L, 136875440340992L, 273747927891968L, 547500956057600L,
                1094983390068736L, 2190004897972224L, 4380010869686272L, 8759918660157440L, 17519790075674624L
        };
    }

    public static int[] getCodeTable() {
        return new int[]{18422234, 36844532, 73689072, 147377408, 294755968, 589511936, 1179022080, -1936920064,
                421132800, 842261504};
    }

    public static int[] getPrefixTable() {
        return new int[]{194, 400, 920};
    }

    /**
     * Decodes a table whose entries are shifted left by (index % 5 + 1) bits.
     */
    public static String shiftToString(int[] arr) {
        byte[] data = new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Each entry is shifted right by 1 to 5 bits, cycling with the index, and only the low
            // 8 bits are kept. For example, an entry of 96 at index 4 shifts by 5 to give 3. The
            // bytes become text through the default charset.
            data[i] = (byte) (arr[i] >> (i % 5 + 1));
        }
        return new String(data);
    }

    /**
     * Decodes a table whose entries are shifted by (index + 1) bits and XORed with a running counter.
     */
    public static String xorToString(int[] arr) {
        byte[] data = new byte[arr.length];
        // The counter starts at a fixed value and grows by one per entry. Because >> binds tighter
        // than ^, each entry is first shifted by index+1 and then XORed with the counter, and the
        // cast keeps only the low byte.
        int last = 9211020;
        for (int i = 0; i < arr.length; i++) {
            data[i] = (byte) (arr[i] >> (i + 1) ^ (last++));
        }
        return new String(data);
    }

    /**
     * Same as {@link #xorToString(int[])} for tables stored as longs.
     */
    public static String xorLongsToString(long[] arr) {
        byte[] data = new byte[arr.length];
        // Long entries are shifted by index+1 in the same way. A 32-entry table needs shifts of up
        // to 32 bits, which is wider than an int, so these tables are held as longs.
        int last = 4079166;
        for (int i = 0; i < arr.length; i++) {
            data[i] = (byte) (arr[i] >> (i + 1) ^ (last++));
        }
        return new String(data);
    }

    @Nullable
    public static String decryptAesKeyed(String src, String key, byte[] iv) {
        String target = null;
        try {
            byte[] keyString = new byte[32];
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // The key is fitted to exactly 32 bytes. Shorter UTF-8 keys are padded with zero bytes
            // and longer ones are cut off after byte 32, so a 40-byte key loses its last 8 bytes.
            System.arraycopy(keyBytes, 0, keyString, 0, Math.min(32, keyBytes.length));
            Cipher cipher = Cipher.getInstance(xorToString(getMaskTable()));
            // The key algorithm name is the first two characters of the same decoded string that
            // names the transformation.
            SecretKeySpec aesKey = new SecretKeySpec(keyString, xorToString(getMaskTable()).substring(0, 2));
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
            // The input is Base64-decoded before decryption, and the plaintext becomes text
            // through the default charset. Any failure, such as bad Base64, a wrong key, bad
            // padding or an IV the cipher rejects, is caught and yields null.
            target = new String(cipher.doFinal(Base64.decode(src, Base64.DEFAULT)));
        } catch (Throwable tx) {
            Logger.verbose("Cipher", "de error");
        }
        return target;
    }

    public static LinkedList<String> splitKeyParts(String raw) {
        LinkedList<String> result;
        try {
            // The key is the lowercase hex MD5 of the decoded salt table, so it is 32 characters
            // long and exactly fills the 32-byte key buffer.
            String key =  Encryptor.md5(xorToString(getSaltTable()));
            // A limit of 2 splits only at the first '::', so 'abc::x::y' gives IV 'abc' and data
            // 'x::y'. Input with no '::' produces one element, so parts[1] throws and the method
            // returns null.
            String[] parts = Base64Util.decode(raw).split("::", 2);
            String iv = parts[0];
            String data = parts[1];
            result = new LinkedList<>();
            // Callers read this list by position: IV first, then key, then data.
            result.add(iv);
            result.add(key);
            result.add(data);
        } catch (Throwable t) {
            Logger.verbose("Cipher", "unknown error");
            result = null;
        }
        return result;
    }

    public static String decryptText(String raw, String netKey, String iv) {
        // The IV string is used as its UTF-8 bytes. If the cipher rejects an IV of that length,
        // decryptAesKeyed returns null.
        return decryptAesKeyed(raw, netKey, iv.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptDefault(String src, String key) {
        // A fixed IV, decoded from the offset table on every call, is used here. ConfStore reads
        // values written by Encryptor.encrypt through this method.
        return decryptAes(src, key, shiftToString(getOffsetTable()).getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    public static String decryptAes(String src, String key, byte[] iv) {
        String target = null;
        try {
            byte[] keyString = new byte[32];
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(keyBytes, 0, keyString, 0, Math.min(32, keyBytes.length));
            // Key fitting and error handling match decryptAesKeyed. Here the transformation comes
            // from the index table and the key algorithm name from a fixed byte array.
            Cipher cipher = Cipher.getInstance(shiftToString(getIndexTable()));
            SecretKeySpec aesKey = new SecretKeySpec(keyString, new String(new byte[]{0x41, 0x45, 0x53}));
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
            target = new String(cipher.doFinal(Base64.decode(src, Base64.DEFAULT)));
        } catch (Throwable tx) {
            Logger.verbose("Cipher", "de error");
        }
        return target;
    }

}
