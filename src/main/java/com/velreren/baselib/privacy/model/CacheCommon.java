/*
 * Shared mutable state for one cached privacy call: the method name and permission it needs, its
 * sensitivity level, the read strategy, when it was last refreshed and how often it was called.
 * Fields are volatile so readers on other threads see writes; only the call counter increment is
 * synchronized, because ++ is a read-modify-write.
 */
package com.velreren.baselib.privacy.model;

/**
 * 缓存对象的公共字段，callNumber 记录被执行的次数
 */

abstract class CacheCommon implements ICacheCommon {
    /**
     * Starts at 0, which matches no ValueStrategy constant until setValueStrategy is called.
     */
    volatile int valueStrategy;
    volatile boolean hasInputParams;
    volatile int intervalLevel;

    /**
     * 时间戳
     */
    volatile long timeStamp = 0L;
    volatile int callNumber;
    volatile boolean readWithPermission;
    /**
     * 方法名
     */
    volatile String methodName;
    volatile String permission;

    @Override
    public int getIntervalLevel() {
        return intervalLevel;
    }

    @Override
    public boolean readWithPermission() {
        return this.readWithPermission;
    }

    public void setReadWithPermission(boolean withPermission) {
        readWithPermission = withPermission;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    public synchronized void addCallNumber() {
        callNumber++;
    }

    public int getCallNumber() {
        return this.callNumber;
    }

    @Override
    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValueStrategy(int valueStrategy) {
        this.valueStrategy = valueStrategy;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean hasInputParams() {
        return hasInputParams;
    }
}
