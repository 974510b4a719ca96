/*
 * Static pass-through that reads and writes the local cookie, stored unencrypted under the key
 * "cookie" in SpData.
 */
package com.iqiyi.qis.utils;

public class LocalSharedPrefInfo {
    public static String getLocalCookie() {
        return SpData.getInstance().getLocalCookie();
    }

    public static void setLocalCookie(String cookie) {
        SpData.getInstance().setLocalCookie(cookie);
    }
}
