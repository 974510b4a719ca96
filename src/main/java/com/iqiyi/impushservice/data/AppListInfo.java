package com.iqiyi.impushservice.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The registrations the push client keeps, one per app id, device id and app version.
 */
public class AppListInfo {
    private final List<AppInfo> apps = new ArrayList<>();

    /** Adds the registration unless one for the same app id, device id and version is kept already. */
    public synchronized void addAppInfo(short appId, String appKey, String deviceId, String packageName, String appVer) {
        if (getAppInfoByAppid(appId, deviceId, appVer) == null) {
            apps.add(new AppInfo(appId, appKey, deviceId, packageName, appVer));
        }
    }

    public synchronized AppInfo getAppInfoByAppid(short appId, String deviceId, String appVer) {
        for (AppInfo info : apps) {
            if (info.getAppid() == appId && TextUtils.equals(info.getDeviceId(), deviceId)
                    && TextUtils.equals(info.getAppVer(), appVer)) {
                return info;
            }
        }
        return null;
    }

    public synchronized List<AppInfo> getAppInfos() {
        return new ArrayList<>(apps);
    }
}
