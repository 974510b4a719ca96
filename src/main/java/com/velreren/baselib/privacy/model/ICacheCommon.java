package com.velreren.baselib.privacy.model;

/**
 * What PrivacyStrategy reads from a cached value to choose a strategy.
 */
public interface ICacheCommon {
    int getIntervalLevel();

    boolean readWithPermission();

    String getPermission();

    long getTimeStamp();

    /**
     * True when params is a new input to a method with inputs, so the system has to be asked.
     */
    boolean shouldRequestExtras(String params);
}
