/*
 * Caches one int result of a privacy call, plus per-parameter results kept as a list of
 * single-entry maps. Readers get defaultValue whenever the strategy is STRATEGY_LICENCE, otherwise
 * the last stored value; shouldRequestExtras tells a caller whether a parameter still needs
 * fetching before getValue(params) can return it.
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

public final class CacheIntModel extends CacheCommon {
    //缓存对象
    private volatile int value;
    /**
     * CopyOnWriteArrayList lets the getters iterate while another thread appends, without
     * ConcurrentModificationException.
     */
    private volatile List<Map<String, Integer>> extrasValue = new CopyOnWriteArrayList<>();
    private volatile int defaultValue;

    public CacheIntModel(String methodName, String permission, boolean hasInputParams, int level,
            int defaultValue) {
        this.intervalLevel = level;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public int getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, this);
        }
        // STRATEGY_LICENCE short-circuits to the default, so a stored value is never handed out
        // under that strategy.
        if (this.valueStrategy == STRATEGY_LICENCE) {
            return defaultValue;
        }
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue(String params) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, this);
        }
        if (this.valueStrategy == STRATEGY_LICENCE) {
            return defaultValue;
        }
        // Scans entries in insertion order and returns the first match, so the older value wins
        // for a repeated key; e.g. setValue("a",1) then setValue("a",2) makes getValue("a") return
        // 1. No match yields defaultValue.
        for (Map<String, Integer> extrasValueTmp : extrasValue) {
            if (extrasValueTmp != null && extrasValueTmp.containsKey(params)) {
                Integer v = extrasValueTmp.get(params);
                return v != null ? v : defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 扩展缓存为MAP
     *
     * @param params 参数
     * @param value  数值
     */
    public void setValue(String params, int value) {
        // Null or empty params are ignored; each call appends a new one-entry map, even for a key
        // already present.
        if (!TextUtils.isEmpty(params)) {
            Map<String, Integer> extrasValueTmp = new HashMap<>();
            extrasValueTmp.put(params, value);
            extrasValue.add(extrasValueTmp);
        }
    }

    @Override
    public boolean shouldRequestExtras(String params) {
        // True only when the model takes parameters, params is non-empty, and no entry holds it
        // yet.
        if (!this.hasInputParams || TextUtils.isEmpty(params)) {
            return false;
        }
        for (Map<String, Integer> extrasValueTmp : extrasValue) {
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
