/*
 * Holds shared helpers for the privacy layer: a permission check for the current process, the log
 * tag, and a correction of the reported network type. reCheck5GNetworkType takes a type that reads
 * as LTE on API 29 and above and, with READ_PHONE_STATE granted, fetches the ServiceState for the
 * default data subscription or the device default. When the ro.build.version.emui property is set
 * it reads a vendor method on that state by reflection; otherwise it scans the state's text for an
 * NR state to report NR. Any failure leaves the input type unchanged.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public final class Utils {
    private Utils() {

    }

    /**
     * Checks the permission against this process's own pid and uid; a null context or permission,
     * a denial, or a RuntimeException from the check all give false.
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        if (context != null && permission != null) {
            try {
                final int pid = android.os.Process.myPid();
                final int uid = android.os.Process.myUid();
                final int granted = context.checkPermission(permission, pid, uid);
                if (granted == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }

    public static final String TAG = "PrivacyApi";

    /**
     * 是否是华为emui 系统
     */
    private static boolean isHuaweiEmui() {
        boolean isEmui;
        try {
            // Reads the hidden SystemProperties.get by reflection; a non-empty value for the
            // property counts as true, and any reflection failure is logged and counts as false.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", new Class[]{String.class});
            get.setAccessible(true);
            isEmui = !TextUtils.isEmpty((String) get.invoke(c, "ro.build.version.emui"));
        } catch (NoSuchMethodException e) {
            isEmui = false;
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            isEmui = false;
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            isEmui = false;
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            isEmui = false;
            ExceptionUtils.printStackTrace(e);
        }
        return isEmui;
    }

    @TargetApi(29)
    public static int reCheck5GNetworkType(Context context, int networkType) {
        // Only an LTE reading on API 29 or higher is re-examined; every other type, and every
        // older release, returns networkType unchanged.
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != manager) {
                        ServiceState ss = null;
                        // With a valid subscription id the per-subscription ServiceState is
                        // fetched through a hidden method; if reflection fails or returns null,
                        // the default getServiceState is used instead.
                        int subId = getSubId();
                        if (subId == INVALID_SUBSCRIPTION_ID) {
                            ss = manager.getServiceState();
                        } else {

                            try {
                                Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber",
                                        new Class[]{Integer.TYPE});
                                method.setAccessible(true);
                                ss = (ServiceState) method.invoke(manager, new Object[]{subId});
                            } catch (Throwable ignored) {
                                ss = null;
                            }
                            if (null == ss) {
                                ss = manager.getServiceState();
                            }

                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "getServiceState: ", (ss != null ? ss.toString() : "ss is NULL"));
                        }
                        if (null != ss) {
                            if (isHuaweiEmui()) {
                                try {
                                    Integer type = null;
                                    Method method = ServiceState.class.getMethod("getHwNetworkType");
                                    method.setAccessible(true);
                                    // The reflected value replaces networkType only when non-null;
                                    // an exception here leaves the LTE value in place.
                                    type = (Integer) method.invoke(ss);
                                    if (type != null) {
                                        networkType = type;
                                    }
                                } catch (Exception t) {
                                    ExceptionUtils.printStackTrace(t);
                                }

                            } else if (isServiceStateFiveGAvailable(ss.toString())) {
                                networkType = TelephonyManager.NETWORK_TYPE_NR;
                            }

                        }
                    }
                } catch (Throwable t) {
                    ExceptionUtils.printStackTrace(t);
                }
            }
        }
        return networkType;
    }

    private static int INVALID_SUBSCRIPTION_ID = -1;

    /**
     * Below API 24 (N) there is no default data subscription call, so -1 is returned and the
     * caller falls back to the device-wide ServiceState.
     */
    private static int getSubId() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? INVALID_SUBSCRIPTION_ID
                : SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * Matches on substrings of the text form, e.g. a state string containing nrState=CONNECTED
     * returns true while one with nrState=NONE returns false; empty or null text is false.
     */
    private static boolean isServiceStateFiveGAvailable(String ss) {
        return !TextUtils.isEmpty(ss)
                && (ss.contains("nrState=NOT_RESTRICTED") || ss.contains("nrState=CONNECTED"));
    }
}
