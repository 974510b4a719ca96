/*
 * Holds the SDK version as a mutable public static field.
 */
package com.iqiyi.otplibrary.utils;

public class OtpConstants {
    // sdk版本
    public static String SDK_VERSION = "1.0.0";

}
