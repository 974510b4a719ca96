/*
 * Keeps the push client's registration list in the "impushservice" preferences as one JSON array
 * string. getInfo rebuilds an AppListInfo from that string, and saveInfo turns a snapshot of the
 * list back into a string that replaces the whole stored value. Both methods are synchronized on
 * the one shared instance, so within this class a read never interleaves with a write.
 */
package com.iqiyi.impushservice.manager;

import android.content.Context;

import com.iqiyi.impushservice.constants.DataConst;
import com.iqiyi.impushservice.data.AppInfo;
import com.iqiyi.impushservice.data.AppListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the AppListInfo in preferences, as JSON under the DataConst APP_INFO_ keys.
 */
class AppInfoManager {
    private static AppInfoManager instance;

    /**
     * The context is not used; one lazily created instance serves the whole process, guarded by
     * the class lock.
     */
    static synchronized AppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    /** What was saved, or an empty list the first time. */
    synchronized AppListInfo getInfo(Context context) {
        AppListInfo list = new AppListInfo();
        try {
            // When the key was never written, the default "[]" gives an empty array, the loop runs
            // zero times and an empty list is returned.
            JSONArray apps = new JSONArray(context.getSharedPreferences("impushservice", Context.MODE_PRIVATE)
                    .getString(DataConst.APP_INFO_APP_LIST, "[]"));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject o = apps.getJSONObject(i);
                // getInt throws when the id is missing or not a number. The short cast keeps only
                // the low 16 bits, so 70000 becomes 4464.
                short appId = (short) o.getInt(DataConst.APP_INFO_APP_ID);
                String deviceId = o.optString(DataConst.APP_INFO_DEVICE_ID), appVer = o.optString(DataConst.APP_INFO_APP_VER);
                // addAppInfo skips an entry whose app id, device id and version are already kept,
                // so for duplicates the first entry's key and package name win.
                list.addAppInfo(appId, o.optString(DataConst.APP_INFO_APP_KEY), deviceId,
                        o.optString(DataConst.APP_INFO_PKG_NAME), appVer);
                // The lookup finds either the entry just added or the earlier duplicate, so it is
                // not null here. A later duplicate's register flag overwrites the earlier one.
                list.getAppInfoByAppid(appId, deviceId, appVer).setRegister(o.optBoolean(DataConst.APP_INFO_REGISTER));
            }
        } catch (JSONException e) {
            // A parse error ends the loop early; the entries read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    synchronized void saveInfo(Context context, AppListInfo list) {
        if (list == null) {
            return;
        }
        JSONArray apps = new JSONArray();
        try {
            // getAppInfos hands back a copy, so adds made to the list during this loop do not
            // disturb it.
            for (AppInfo info : list.getAppInfos()) {
                apps.put(new JSONObject().put(DataConst.APP_INFO_APP_ID, info.getAppid())
                        .put(DataConst.APP_INFO_APP_KEY, info.getApp_key())
                        .put(DataConst.APP_INFO_DEVICE_ID, info.getDeviceId())
                        .put(DataConst.APP_INFO_PKG_NAME, info.getPackageName())
                        .put(DataConst.APP_INFO_APP_VER, info.getAppVer())
                        .put(DataConst.APP_INFO_REGISTER, info.isRegister()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure abandons the save and leaves the previously stored string as it
            // was.
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences hold the new
        // string at once, so a following getInfo reads it.
        context.getSharedPreferences("impushservice", Context.MODE_PRIVATE).edit()
                .putString(DataConst.APP_INFO_APP_LIST, apps.toString()).apply();
    }
}
