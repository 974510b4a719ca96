/*
 * Public entry to device and network identifiers. Each method forwards to the PrivacyInternal
 * method of the same name and returns its result.
 */
package com.velreren.baselib.privacy;

import android.content.Context;

import java.net.SocketException;

/**
 * Entry point of the privacy-sensitive getters: each goes through PrivacyInternal, which applies
 * PrivacyStrategy and PrivacyCache.
 */
public final class PrivacyApi {
    /**
     * Private constructor: the class holds only static methods.
     */
    private PrivacyApi() {
    }

    public static String getPhAndId(Context context) {
        return PrivacyInternal.getPhAndId(context);
    }

    public static String getPhDevId(Context context) {
        return PrivacyInternal.getPhDevId(context);
    }

    public static String getPhMac(Context context, String name) throws SocketException {
        // Only the interface name is passed on; a SocketException is declared here and left to the
        // caller.
        return PrivacyInternal.getPhMac(name);
    }

    public static int getPhNetType(Context context) {
        return PrivacyInternal.getPhNetType(context);
    }

    public static String getPhSimSerialNum(Context context) {
        return PrivacyInternal.getPhSimSerialNum(context);
    }

    public static String getPhSubId(Context context) {
        return PrivacyInternal.getPhSubId(context);
    }

    public static String getPhWifiMac(Context context) {
        return PrivacyInternal.getPhWifiMac(context);
    }
}
