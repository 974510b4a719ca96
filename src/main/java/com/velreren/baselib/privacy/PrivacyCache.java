/*
 * Creates and keeps one cache model per privacy getter, keyed by method name, each with the
 * permission it needs, whether it takes an input, and a cloud level. String models share one map
 * created under the class lock, and the network type has its own int model.
 */
package com.velreren.baselib.privacy;

import static com.velreren.baselib.privacy.StrategyConstant.CloudLevel.CLOUD_LEVEL_1;
import static com.velreren.baselib.privacy.StrategyConstant.CloudLevel.CLOUD_LEVEL_2;
import static com.velreren.baselib.privacy.StrategyConstant.CloudLevel.CLOUD_LEVEL_3;

import android.Manifest;

import com.velreren.baselib.privacy.model.CacheIntModel;
import com.velreren.baselib.privacy.model.CacheStringModel;

import java.util.HashMap;
import java.util.Map;

/**
 * One cached model per PrivacyInternal getter, made on first use. Telephony values need
 * READ_PHONE_STATE, the Wi-Fi MAC ACCESS_WIFI_STATE, the interface MAC nothing; the per-slot and
 * per-interface values are kept per input.
 */
final class PrivacyCache {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Keyed by method name; an entry stays for the life of the process once made.
     */
    private static final Map<String, CacheStringModel> sModels = new HashMap<>();
    private static CacheIntModel sNetworkType;

    private PrivacyCache() {
    }

    /**
     * Synchronized so that two threads asking for the same name get one model. The first call for
     * a name fixes its permission, input flag and level, and later calls return that same model
     * whatever they pass. New models start with "" as their default value.
     */
    private static synchronized CacheStringModel model(String method, String permission,
            boolean hasInputParams, int level) {
        CacheStringModel model = sModels.get(method);
        if (model == null) {
            model = new CacheStringModel(method, permission, hasInputParams, level, "");
            sModels.put(method, model);
        }
        return model;
    }

    static CacheStringModel getDeviceId() {
        return model("getDeviceId", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getDeviceIdIndex() {
        return model("getDeviceIdIndex", PHONE, true, CLOUD_LEVEL_3);
    }

    static CacheStringModel getDeviceSoftwareVersion() {
        // Levels differ per value: ids and numbers use CLOUD_LEVEL_3, software version and both
        // MACs CLOUD_LEVEL_2, and network type CLOUD_LEVEL_1. IPrivacyLogic.getInterval maps each
        // level to how long a cached value stays fresh.
        return model("getDeviceSoftwareVersion", PHONE, false, CLOUD_LEVEL_2);
    }

    static CacheStringModel getHardwareAddress() {
        return model("getHardwareAddress", null, true, CLOUD_LEVEL_2);
    }

    static CacheStringModel getImei() {
        return model("getImei", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getImeiIndex() {
        return model("getImeiIndex", PHONE, true, CLOUD_LEVEL_3);
    }

    static CacheStringModel getLine1Number() {
        return model("getLine1Number", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getMeid() {
        return model("getMeid", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getMeidIndex() {
        return model("getMeidIndex", PHONE, true, CLOUD_LEVEL_3);
    }

    static CacheStringModel getSimSerialNumber() {
        return model("getSimSerialNumber", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getSubscriberId() {
        return model("getSubscriberId", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getSubscriberIdIndex() {
        return model("getSubscriberIdIndex", PHONE, true, CLOUD_LEVEL_3);
    }

    static CacheStringModel getVoiceMailNumber() {
        return model("getVoiceMailNumber", PHONE, false, CLOUD_LEVEL_3);
    }

    static CacheStringModel getWifiMacAddress() {
        return model("getWifiMacAddress", Manifest.permission.ACCESS_WIFI_STATE, false, CLOUD_LEVEL_2);
    }

    /**
     * Synchronized on the class like model(), so both kinds of model are created under one lock.
     */
    static synchronized CacheIntModel getNetworkType() {
        if (sNetworkType == null) {
            // Kept apart from sModels because it caches an int, with -1 as its default value.
            sNetworkType = new CacheIntModel("getNetworkType", PHONE, false, CLOUD_LEVEL_1, -1);
        }
        return sNetworkType;
    }
}
