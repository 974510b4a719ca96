package com.iqiyi.hcim.utils.encode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncoderUtils {
    public static byte[] encodeMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lower-case hex MD5 of the UTF-8 text, 32 digits. */
    public static String encodeMD5(String s) {
        return com.rendalio.lib.encrypt.EncoderUtils.encodeMD5(s);
    }

    /** The middle 16 digits of encodeMD5. */
    public static String encode16BitMD5(String s) {
        return encodeMD5(s).substring(8, 24);
    }

    /** The value in lower-case hex, zero-padded to width digits. */
    public static String toHexStr(long value, int width) {
        String hex = Long.toHexString(value);
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
