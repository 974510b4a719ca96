/*
 * Plain holder for one business of the account lock list, filled through setters that store values
 * unchecked.
 */
package com.iqiyi.qis.http.bean;

/**
 * One business of the account lock list and whether it is locked.
 */
public class LockBusinessInfo {
    private int businessId;
    private String businessName;
    private String businessDesc;
    private boolean state;
    private long lockTime;

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessDesc(String businessDesc) {
        this.businessDesc = businessDesc;
    }

    /**
     * A new object reports false until setState is called.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * Stored with no getter in this class, so it is not read back through it.
     */
    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }
}
