/*
 * A Serializable record of one QR-code action: two long ids, a title and a message for the action,
 * and two long values named expire and createTime. It has no logic, and values pass through the
 * constructor or the setters unchanged.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

public class QrcodeInfo implements Serializable {
    private long id;
    private long uid;
    private String actionTitle;
    private String actionMsg;
    private long expire;
    private long createTime;

    public QrcodeInfo(){}

    /**
     * Assigns all six fields in parameter order. The no-argument constructor instead leaves the
     * numbers at zero and the strings null until setters run.
     */
    public QrcodeInfo(long id, long uid, String actionTitle, String actionMsg, long expire, long createTime) {
        this.id = id;
        this.uid = uid;
        this.actionTitle = actionTitle;
        this.actionMsg = actionMsg;
        this.expire = expire;
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionMsg() {
        return actionMsg;
    }

    public long getExpire() {
        return expire;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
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
