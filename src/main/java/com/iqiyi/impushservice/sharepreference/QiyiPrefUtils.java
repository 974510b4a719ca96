package com.iqiyi.impushservice.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push client keeps between starts: the app it serves, its device id, the gray switch
 * (with the time it was last asked) and the highest global message id.
 */
public class QiyiPrefUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("impushservice", Context.MODE_PRIVATE);
    }

    public static boolean getGraySwitch(Context context) {
        return prefs(context).getBoolean("gray_switch", false);
    }

    /** Also stores now as the time the switch was asked. */
    public static void setGraySwitch(Context context, boolean open) {
        prefs(context).edit().putBoolean("gray_switch", open).putLong("gray_switch_time", System.currentTimeMillis()).apply();
    }

    public static long getGraySwitchTime(Context context) {
        return prefs(context).getLong("gray_switch_time", 0);
    }

    public static String getAppVer(Context context) {
        return prefs(context).getString("app_ver", "");
    }

    public static void setAppVer(Context context, String appVer) {
        prefs(context).edit().putString("app_ver", appVer).apply();
    }

    public static long getMsgId(Context context) {
        return prefs(context).getLong("msg_id", 0);
    }

    public static void setMsgId(Context context, long msgId) {
        prefs(context).edit().putLong("msg_id", msgId).apply();
    }

    /** -1 while unset. */
    public static int getAppId(Context context) {
        return prefs(context).getInt("app_id", -1);
    }

    public static void setAppId(Context context, short appId) {
        prefs(context).edit().putInt("app_id", appId).apply();
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("device_id", deviceId).apply();
    }
}
