package com.rendalio.lib.encrypt;

/**
 * Base32 (RFC 4648 alphabet A-Z, 2-7) without padding.
 */
public class Base32String {

    private static final char[] KAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length * 8 + 4) / 5);
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(KAlphabet[(buffer >> (bits - 5)) & 0x1f]);
                bits -= 5;
            }
        }
        if (bits > 0) {
            sb.append(KAlphabet[(buffer << (5 - bits)) & 0x1f]);
        }
        return sb.toString();
    }
}
