package com.ibm.pvc.util;

/**
 * Converts bytes into their BASE64 form (padded with '='), the form BASE64Decoder reads.
 */
public class BASE64Encoder {

    private static final byte[] alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    private BASE64Encoder() {
        super();
    }

    /**
     * @param src	the bytes to encode
     * @return		the BASE64 characters as bytes
     */
    public static byte [] encode(byte [] src) {
        // Four characters for each started group of three bytes: 5 bytes give (5 + 2) / 3 * 4 = 8;
        // empty input gives an empty array.
        byte [] dst = new byte [(src.length + 2) / 3 * 4];
        int d = 0;
        for (int s = 0; s < src.length; s += 3) {
            int b0 = src[s] & 0xff;
            int b1 = s + 1 < src.length ? src[s + 1] & 0xff : 0;
            int b2 = s + 2 < src.length ? src[s + 2] & 0xff : 0;
            dst[d++] = alphabet[b0 >> 2];
            dst[d++] = alphabet[((b0 & 3) << 4) | (b1 >> 4)];
            // With only one byte left, the last two characters are '='; with two bytes left, only
            // the last one is.
            dst[d++] = s + 1 < src.length ? alphabet[((b1 & 15) << 2) | (b2 >> 6)] : (byte)'=';
            dst[d++] = s + 2 < src.length ? alphabet[b2 & 63] : (byte)'=';
        }
        return dst;
    }
}
