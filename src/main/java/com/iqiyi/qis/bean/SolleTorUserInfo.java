/*
 * A Serializable bundle of user details that SolleTorResult.setUserInfo attaches to a diagnosis
 * result. It holds an app version, deviceType, isp, a localDns string array, a local IP, an int
 * plat and three identifier strings. Every member is a plain accessor except getLocalIp, which
 * turns an empty value into null.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

public class SolleTorUserInfo implements Serializable {
    private String appVer;
    private String deviceType;
    private String isp;
    private String[] localDns;
    private String localIp;
    private int plat;
    private String qyid;
    private String qyidv2;
    private String uid;

    /**
     * Getters and Setters
     */

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;

    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String[] getLocalDns() {
        return localDns;
    }

    /**
     * Stores the caller's array reference as given, so later changes to that array show through
     * getLocalDns.
     */
    public void setLocalDns(String[] localDns) {
        this.localDns = localDns;
    }

    public String getLocalIp() {
        // Returns null for both a null and an empty string, so callers need only one null check.
        // For example, an empty string comes back as null.
        if(localIp != null && localIp.length()> 0){
            return localIp;
        }

        return null;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public String getQyid() {
        return qyid;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public String getQyidv2() {
        return qyidv2;
    }

    public void setQyidv2(String qyidv2) {
        this.qyidv2 = qyidv2;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "SolleTorUserInfo{" +
                "appVer='" + appVer + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isp='" + isp + '\'' +
                ", localDns='" + localDns + '\'' +
                ", localIp='" + localIp + '\'' +
                ", plat=" + plat +
                ", qyid='" + qyid + '\'' +
                ", qyidv2='" + qyidv2 + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
