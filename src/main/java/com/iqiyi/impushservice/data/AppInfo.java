/*
 * Holds one app's push registration data. The appid, key, device id and version are fixed at
 * construction, while the package name and the registered flag can change later through setters.
 * The registered flag starts false until setRegister is called.
 */
package com.iqiyi.impushservice.data;

/**
 * One app's registration with the push server, for one device id and app version.
 */
public class AppInfo {
    private final short appid;
    private final String appKey;
    private final String deviceId;
    private final String appVer;
    private String packageName;
    private boolean register;

    public AppInfo(short appid, String appKey, String deviceId, String packageName, String appVer) {
        this.appid = appid;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.appVer = appVer;
    }

    public short getAppid() {
        return appid;
    }

    /**
     * Returns the key passed to the constructor as appKey, under an underscored getter name.
     */
    public String getApp_key() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
