/*
 * Shared Encoder and Decoder instances over android.util.Base64. Encoding uses NO_WRAP, so the
 * output has no line breaks; decoding uses DEFAULT, which skips line breaks in its input.
 */
package util;

import android.util.Base64;

/**
 * Base64 of the protobuf messages that the search pages and the library exchange.
 */
public class ByteCodec {

    public static class Encoder {
        public String encode(byte[] bytes) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }

    public static class Decoder {
        public byte[] decode(String text) {
            return Base64.decode(text, Base64.DEFAULT);
        }
    }

    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }
}
