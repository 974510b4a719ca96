/*
 * Reads and writes one private preferences file named hcim. Each call opens it afresh through
 * prefs, and writes use apply, so they are saved asynchronously.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM account the SDK signs in with, kept in its own preferences ("" when unset), and the
 * elapsedRealtime of the last heartbeat (0 when unset).
 */
public class HCPrefUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hcim", Context.MODE_PRIVATE);
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    public static String getAuthToken(Context context) {
        return prefs(context).getString("auth_token", "");
    }

    public static String getResource(Context context) {
        return prefs(context).getString("resource", "");
    }

    public static String getBindExtra(Context context) {
        return prefs(context).getString("bind_extra", "");
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    /**
     * The stored value is an elapsedRealtime, which restarts from zero at boot, so after a reboot
     * it can exceed the current clock.
     */
    public static long getLastHeartbeatTime(Context context) {
        return prefs(context).getLong("last_heartbeat_time", 0);
    }

    public static void setLastHeartbeatTime(Context context, long time) {
        prefs(context).edit().putLong("last_heartbeat_time", time).apply();
    }

    /**
     * Removes every key, the account and the heartbeat time alike, so each getter then returns its
     * default.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
