/*
 * Caches one String result of a privacy call along with per-parameter results held as single-entry
 * maps in a copy-on-write list. Under STRATEGY_LICENCE both getters return defaultValue; otherwise
 * they return the stored value, and shouldRequestExtras reports whether a parameter still lacks an
 * entry.
 */
package com.velreren.baselib.privacy.model;

import static com.velreren.baselib.privacy.StrategyConstant.ValueStrategy.STRATEGY_LICENCE;
import static com.velreren.baselib.privacy.Utils.TAG;

import android.text.TextUtils;

import com.velreren.baselib.privacy.StrategyConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;

public final class CacheStringModel extends CacheCommon implements ICacheCommon {
    //缓存对象
    private volatile String value;
    private volatile List<Map<String, String>> extrasValue = new CopyOnWriteArrayList<>();
    private volatile String defaultValue;

    public CacheStringModel(String methodName, String permission, boolean hasInputParams, int level,
            String defValue) {
        this.intervalLevel = level;
        this.defaultValue = defValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public String getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, this);
        }
        if (this.valueStrategy == STRATEGY_LICENCE) {
            return defaultValue;
        }
        // A null stored value is replaced with "" and written back, so outside STRATEGY_LICENCE
        // the no-argument getter never returns null.
        if (this.value == null) {
            value = "";
        }
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue(String params) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, this);
        }
        if (this.valueStrategy == STRATEGY_LICENCE) {
            return defaultValue;
        }
        // The first entry holding params wins and its value is returned as stored, including null;
        // only a missing key falls back to defaultValue.
        for (Map<String, String> extrasValueTmp : extrasValue) {
            if (extrasValueTmp != null && extrasValueTmp.containsKey(params)) {
                return extrasValueTmp.get(params);
            }
        }
        return defaultValue;
    }

    /**
     * 扩展缓存为MAP
     */
    public void setValue(String params, String value) {
        // Null or empty params are dropped; a repeated key appends a new entry that the earlier
        // one shadows during lookup.
        if (!TextUtils.isEmpty(params)) {
            Map<String, String> extrasValueTmp = new HashMap<>();
            extrasValueTmp.put(params, value);
            extrasValue.add(extrasValueTmp);
        }
    }

    @Override
    public boolean shouldRequestExtras(String params) {
        // True only when the model takes parameters, params is non-empty and no entry exists for
        // it; e.g. after setValue("x", null) the key counts as present and false is returned.
        if (!this.hasInputParams || TextUtils.isEmpty(params)) {
            return false;
        }
        for (Map<String, String> extrasValueTmp : extrasValue) {
            if (extrasValueTmp != null && extrasValueTmp.containsKey(params)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "[visit: " + methodName
                + "], valueStrategy=" + StrategyConstant.ValueStrategy.getStrategyDesc(valueStrategy)
                + ", hasInputParams=" + hasInputParams
                + ", value=" + value
                + ", extrasValue=" + extrasValue
                + ", defaultValue=" + defaultValue + ", intervalLevel=" + intervalLevel
                + ", timeStamp=" + timeStamp + ", callNumber=" + callNumber
                + ", readWithPermission=" + readWithPermission + ", permission=" + permission;
    }
}
