package com.iqiyi.hcim.utils;

/**
 * The time messages are stamped with, in milliseconds.
 */
public class StandardTimeUtils {
    public static long getStandardTime() {
        return System.currentTimeMillis();
    }
}
