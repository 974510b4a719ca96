package com.iqiyi.impushservice.utils;

import java.nio.charset.StandardCharsets;

public class DataUtil {
    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    /** The UTF-8 text of the bytes ("" for none). */
    public static String byteAryToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
