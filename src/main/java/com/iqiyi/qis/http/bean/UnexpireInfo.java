/*
 * Plain holder for one pending confirmation request, filled through setters that store values
 * unchecked.
 */
package com.iqiyi.qis.http.bean;

/**
 * A one-key-confirm request that has not expired yet.
 */
public class UnexpireInfo {
    /**
     * 0 until setId is called.
     */
    private long id;
    private String actionTitle;
    private String actionIcon;
    private String actionMsg;
    private long expire;
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    /**
     * The icon, expire time and create time are set but have no getters in this class.
     */
    public void setActionIcon(String actionIcon) {
        this.actionIcon = actionIcon;
    }

    public String getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(String actionMsg) {
        this.actionMsg = actionMsg;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
