/*
 * Holds one login session as set by its setters. deviceName, authCookie and agentTypeName can be
 * read back through getters; the other fields are set but not read through this class. The setters
 * store values as given, nulls and any numbers included.
 */
package com.iqiyi.qis.http.bean;

/**
 * One login session (auth cookie) of the account, as listed by the device manager.
 */
public class AuthCookieInfo {
    private long expire;
    private int loginType;
    private long ctime;
    private String deviceId;
    private String deviceName;
    private String dfpDid;
    private long atime;
    private String ptid;
    private String authCookie;
    /**
     * The numeric type sits alongside agentTypeName with no mapping between them here, so a caller
     * that needs both must set each one.
     */
    private int agentType;
    private String ip;
    private int version;
    /**
     * The display name of the agent type, set on its own apart from the number.
     */
    private String agentTypeName;

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDfpDid(String dfpDid) {
        this.dfpDid = dfpDid;
    }

    public void setAtime(long atime) {
        this.atime = atime;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAgentTypeName() {
        return agentTypeName;
    }

    public void setAgentTypeName(String agentTypeName) {
        this.agentTypeName = agentTypeName;
    }
}
