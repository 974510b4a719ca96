/*
 * Reads and writes identifier-related settings in two stores at once: a replaceable primary and a
 * fixed properties-file backup. Every save writes the same key to both stores. Every read asks the
 * primary and consults the backup only when the primary's answer looks unset. The v2 values share
 * the store name iqid_v2, while the V1 methods take a store name from the caller.
 */
package org.velreren.video.v2.util;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.v2.sp.ISharedPreference;
import org.velreren.video.v2.sp.PropertiesImpl;
import org.velreren.video.v2.sp.SharedPreferenceImpl;

public class PrefUtil {

    private static final String SP_NAME = "iqid_v2";

    private static final String KEY_CLOUD_IQID = "cloud_iqid";
    private static final String KEY_FAKE_QYID = "fake_qyid";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    private static final String KEY_FETCH_INTERVAL = "fetch_iqid_interval";
    private static final String KEY_GAID = "google_gaid";
    private static final String KEY_OAID_INFO = "oem_oaid_info";

    /**
     * Default fetch interval; getFetchTimeInterval treats a primary value equal to it as unset.
     */
    private static final int DEAULT_INTERVAL = 6;

    /**
     * Primary store; setPreferenceHelper can replace it, while backupHelper is always the
     * file-based PropertiesImpl.
     */
    private static ISharedPreference prefHelper = new SharedPreferenceImpl();
    private static ISharedPreference backupHelper = new PropertiesImpl();

    /**
     * A null helper is ignored and the current primary is kept.
     */
    public static void setPreferenceHelper(ISharedPreference helper) {
        if (helper != null) {
            prefHelper = helper;
        }
    }

    public static String getV1SpValue(Context context, String spName, String key) {
        String value = prefHelper.getString(context, spName, key, "");
        // Empty text counts as unset, so an empty value saved on purpose also triggers the backup
        // read.
        if (TextUtils.isEmpty(value))
            value = backupHelper.getString(context, spName, key, "");
        return value;
    }

    public static void putV1SpValue(Context context, String spName, String key, String value) {
        prefHelper.putString(context, spName, key, value);
        // Both stores get the value, so either one can answer a later read.
        backupHelper.putString(context, spName, key, value);
    }

    public static String getCloudIQID(Context context) {
        String value = prefHelper.getString(context, SP_NAME, KEY_CLOUD_IQID, "");
        if (TextUtils.isEmpty(value))
            value = backupHelper.getString(context, SP_NAME, KEY_CLOUD_IQID, "");
        return value;
    }

    public static void saveCloudIQID(Context context, String cloudIQID) {
        prefHelper.putString(context, SP_NAME, KEY_CLOUD_IQID, cloudIQID);
        backupHelper.putString(context, SP_NAME, KEY_CLOUD_IQID, cloudIQID);
    }

    public static String getFakeQyid(Context context) {
        String value = prefHelper.getString(context, SP_NAME, KEY_FAKE_QYID, "");
        if (TextUtils.isEmpty(value))
            value = backupHelper.getString(context, SP_NAME, KEY_FAKE_QYID, "");
        return value;
    }

    public static void saveFakeQyid(Context context, String fakeQyid) {
        prefHelper.putString(context, SP_NAME, KEY_FAKE_QYID, fakeQyid);
        backupHelper.putString(context, SP_NAME, KEY_FAKE_QYID, fakeQyid);
    }

    public static long getLastFetchTime(Context context) {
        long value = prefHelper.getLong(context, SP_NAME, KEY_LAST_FETCH_TIME, -1);
        // -1 marks not found, and any zero or negative value counts as unset. For example, a
        // primary 0 leads to the backup's value, or to -1 if the backup lacks it too.
        if (value <= 0)
            value = backupHelper.getLong(context, SP_NAME, KEY_LAST_FETCH_TIME, -1);
        return value;
    }

    public static void saveLastFetchTime(Context context, long lastFetchTime) {
        prefHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_TIME, lastFetchTime);
        backupHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_TIME, lastFetchTime);
    }

    public static int getFetchTimeInterval(Context context) {
        int value = prefHelper.getInt(context, SP_NAME, KEY_FETCH_INTERVAL, DEAULT_INTERVAL);
        // A primary value of 6, whether stored or defaulted, sends the read to the backup; if the
        // backup also lacks the key, 6 is returned.
        if (value == DEAULT_INTERVAL)
            value = backupHelper.getInt(context, SP_NAME, KEY_FETCH_INTERVAL, DEAULT_INTERVAL);
        return value;
    }

    public static void saveFetchTimeInterval(Context context, int fetchTimeInterval) {
        prefHelper.putInt(context, SP_NAME, KEY_FETCH_INTERVAL, fetchTimeInterval);
        backupHelper.putInt(context, SP_NAME, KEY_FETCH_INTERVAL, fetchTimeInterval);
    }

    public static String getGaid(Context context) {
        // Same rule as the other string getters: the backup is read only when the primary gives
        // empty text.
        String value = prefHelper.getString(context, SP_NAME, KEY_GAID, "");
        if (TextUtils.isEmpty(value))
            value = backupHelper.getString(context, SP_NAME, KEY_GAID, "");
        return value;
    }

    public static void saveGaid(Context context, String gaid) {
        prefHelper.putString(context, SP_NAME, KEY_GAID, gaid);
        backupHelper.putString(context, SP_NAME, KEY_GAID, gaid);
    }

    public static String getOaid(Context context) {
        String value = prefHelper.getString(context, SP_NAME, KEY_OAID_INFO, "");
        if (TextUtils.isEmpty(value))
            value = backupHelper.getString(context, SP_NAME, KEY_OAID_INFO, "");
        return value;
    }

    public static void saveOaid(Context context, String gaid) {
        // Saved under the OAID key in both stores, which getOaid reads back in the same
        // primary-then-backup order.
        prefHelper.putString(context, SP_NAME, KEY_OAID_INFO, gaid);
        backupHelper.putString(context, SP_NAME, KEY_OAID_INFO, gaid);
    }
}
