/*
 * Describes one device entry found during an examination: the long values atime, ctime and expire,
 * an auth cookie, device identifiers and name, login and agent types, an IP string and a version.
 * It is a plain Serializable bean with getters and setters and no logic, so any parsing or
 * formatting of these values happens in the code that fills or reads it. Lists of it are held by
 * ExamineOnlineAa, ExamineOnlineCnt and ExamineOnlineRoot.
 */
package com.iqiyi.qis.ui.adapter.bean;

import java.io.Serializable;

public class ExamineDeviceInfo implements Serializable {
    /**
     * Declared explicitly so the serialized form does not depend on a JVM-computed value that
     * would change with any edit to the class.
     */
    private static final long serialVersionUID = 2768449041844492237L;
    
    private long atime;
    /**
     * An ordinary field, so it is written out along with everything else whenever the object is
     * serialized.
     */
    private String authCookie;
    private String dfpDid;
    private int loginType;
    private String ip;
    private String ptid;
    private String deviceId;
    private String deviceName;
    /**
     * Stored apart from agenttype; nothing here derives one from the other, so whoever fills the
     * object must set both to keep them consistent.
     */
    private String agenttypeName;
    private int version;
    private int agenttype;
    private long expire;
    private long ctime;

    public long getAtime() {
        return atime;
    }

    public void setAtime(long atime) {
        this.atime = atime;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public String getDfpDid() {
        return dfpDid;
    }

    public void setDfpDid(String dfpDid) {
        this.dfpDid = dfpDid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPtid() {
        return ptid;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public String getDeviceId() {
        return deviceId;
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

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAgenttype() {
        return agenttype;
    }

    public void setAgenttype(int agenttype) {
        this.agenttype = agenttype;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getAgenttypeName() {
        return agenttypeName;
    }

    public void setAgenttypeName(String agenttypeName) {
        this.agenttypeName = agenttypeName;
    }
}
