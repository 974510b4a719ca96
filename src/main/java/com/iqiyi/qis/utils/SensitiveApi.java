/*
 * Wraps each PrivacyApi device-identity lookup in a catch of any Throwable. A failure is logged
 * through FpDebugLog, and the method returns a neutral value: an empty string for identifiers and
 * 0 for the network type. Callers never see an exception from these methods.
 */
package com.iqiyi.qis.utils;

import android.content.Context;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.net.NetworkInterface;
import java.net.SocketException;

public class SensitiveApi {
    public static String getMacAddress(Context context) {
        try {
            return PrivacyApi.getPhWifiMac(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return "";
    }

    public static int getNetworkType(Context context) {
        try {
            return PrivacyApi.getPhNetType(context);
        }
        catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return 0;
    }

    public static String getSimSerialNumber(Context context) {
        try {
            return PrivacyApi.getPhSimSerialNum(context);
        }
        catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        try {
            return PrivacyApi.getPhDevId(context);
        }
        catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return "";
    }

    public static String getAndroidID(Context context) {
        try {
            return PrivacyApi.getPhAndId(context);
        }
        catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return "";
    }

    public static String getSubscriberId(Context context) {
        try {
            return PrivacyApi.getPhSubId(context);
        }
        catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return "";
    }

    /**
     * The try block catches everything, including a NullPointerException when networkInterface is
     * null, so the declared SocketException never escapes from the body.
     */
    public static String getHardwareAddress(Context context, NetworkInterface networkInterface) throws SocketException {
        try {
            return  PrivacyApi.getPhMac(context, networkInterface.getName());
        }
        catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return "";
    }

}
