package com.iqiyi.hcim.utils;

/**
 * Number parsing that gives 0 for null or malformed text.
 */
public class NumUtils {
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseInteger(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
