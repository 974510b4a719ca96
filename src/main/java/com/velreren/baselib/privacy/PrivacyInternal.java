/*
 * Reads device and network identifiers, either from a per-value cache or from Android system
 * services. Every getter except getPhAndId follows the same steps. It takes its model from
 * PrivacyCache and asks PrivacyStrategy.matchPrivacyStrategy for a strategy code, which it stores
 * on the model. It returns the cached value unless isVisitSystemApi allows a system read. On a
 * system read, the getter checks the required permission, calls the platform API, counts and logs
 * the call, turns null into an empty value, and writes the value, permission flag and current time
 * back to the model for later strategy checks. All public getters are static synchronized, so they
 * run one at a time across the class.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.baselib.privacy.model.CacheIntModel;
import com.velreren.baselib.privacy.model.CacheStringModel;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class PrivacyInternal {
    /**
     * Value that only the two getPhDevId overloads treat as "no value"; it is compared
     * case-insensitively, so "Unknown" or "UNKNOWN" is also stored as empty.
     */
    private static final String UNKNOWN = "unknown";
    /**
     * Memo for getPhAndId; an empty value means "not read yet", and once it holds a non-empty id
     * nothing in this class replaces it.
     */
    private static String sAndroidId = "";

    private PrivacyInternal() {
    }

    /**
     * 获取设备Id
     */
    public static synchronized String getPhDevId(Context context) {
        // Cache entry for the single-slot device id; the value, permission flag and timestamp
        // written below all live on this model and drive the next strategy decision.
        CacheStringModel model = PrivacyCache.getDeviceId();
        // Null extras skip the per-key check in matchPrivacyStrategy; codes 1 and 3 lead to a
        // system read, and 2 and 4 return the cached value.
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        // Stored before the early return, so the model carries the strategy even when the cached
        // value is returned.
        model.setValueStrategy(strategy);

        // Strategies 2 (no license) and 4 (cache still fresh) land here and return the previous
        // value without touching TelephonyManager.
        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        // Without READ_PHONE_STATE, no system call is made and an empty value is cached with
        // readWithPermission false; that flag makes matchPrivacyStrategy re-check the model's
        // permission on the next call.
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Any exception thrown here is swallowed and leaves result as the empty
                    // string.
                    result = telephonyManager.getDeviceId();
                } catch (Exception ex) {
                    //ignore
                }
                // Counted and logged even when the read failed, so the call counter tracks
                // system-API attempts rather than successes.
                callSystemApiLog(model, result);
            }
        }

        // Both null and the literal "unknown" in any letter case end up cached as empty.
        if (result == null || UNKNOWN.equalsIgnoreCase(result)) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        // matchPrivacyStrategy compares this timestamp against the interval for the model's level
        // to decide when to re-read.
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    /**
     * index表示slot
     * @hide
     */
    public static synchronized String getPhDevId(Context context, int index) {
        // Separate cache entry from the single-slot device id; values are kept per slot under the
        // slot number as text, e.g. slot 1 is stored under key "1".
        CacheStringModel model = PrivacyCache.getDeviceIdIndex();
        String indexKey = String.valueOf(index);
        // A non-empty key lets matchPrivacyStrategy force a system read when
        // model.shouldRequestExtras reports that this slot needs one.
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, indexKey);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue(indexKey);
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The slot overload is only called from API 23 (M); on older devices nothing is
                // logged and the slot caches an empty value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        result = telephonyManager.getDeviceId(index);
                    } catch (Exception ex) {
                        //ignore
                    }
                    // Logged as "slot=value", e.g. "1=" after a failed read, so entries for
                    // different slots can be told apart.
                    callSystemApiLog(model, combineKeyValue(String.valueOf(index), result));
                }
            }
        }

        if (result == null || UNKNOWN.equalsIgnoreCase(result)) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(indexKey, result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue(indexKey);
    }

    /**
     * 获取设备软件版本
     */
    public static synchronized String getPhDevSoftwareVersion(Context context) {
        CacheStringModel model = PrivacyCache.getDeviceSoftwareVersion();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    result = telephonyManager.getDeviceSoftwareVersion();
                } catch (Exception ex) {
                    //ignore
                }
                callSystemApiLog(model, result);
            }
        }

        // Unlike the device-id getters, "unknown" is kept here as a real value; only null is
        // cleared.
        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    /**
     * name 为网络接口名，返回该接口的Mac地址
     */
    public static synchronized String getPhMac(String name) throws SocketException {
        // Keyed by interface name; no Context or permission check is involved, which is why
        // readWithPermission is set to true below.
        CacheStringModel model = PrivacyCache.getHardwareAddress();

        // A null or empty name skips the extras check in matchPrivacyStrategy.
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, name);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue(name);
        }

        String result = "";
        // A SocketException from listing interfaces propagates to the caller before the model is
        // logged or updated.
        Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
        while (enumeration.hasMoreElements()) {
            NetworkInterface networkInterface = enumeration.nextElement();
            String networkName = networkInterface.getName();
            // Only the interface whose name equals the requested one is used; a null name matches
            // nothing, so result stays empty.
            if (TextUtils.isEmpty(networkName)
                    || !networkName.equals(name)) {
                continue;
            }

            byte[] macAddr = networkInterface.getHardwareAddress();
            // An interface without a hardware address is skipped, and the loop goes on to the next
            // interface.
            if (macAddr == null || macAddr.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte adress : macAddr) {
                // Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x0A, 0x1B
                // give "0A:1B:" before trimming.
                sb.append(String.format("%02X:", adress));
            }
            if (sb.length() > 0) {
                // Drops the trailing colon, turning "0A:1B:" into "0A:1B".
                sb.deleteCharAt(sb.length() - 1);
            }
            result = sb.toString();
            // Stops at the first matching interface that has an address.
            break;
        }

        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        // Unlike the telephony getters, this counts and logs a call even when no interface
        // matched.
        callSystemApiLog(model, combineKeyValue(name, result));

        model.setReadWithPermission(true);
        model.setValue(name, result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue(name);
    }

    public static synchronized String getPhIme(Context context) {
        // Cache entry for the single-slot IMEI; it follows the same strategy and write-back steps
        // as the device id.
        CacheStringModel model = PrivacyCache.getImei();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getImei is only called from API 26 (O); older devices cache an empty IMEI
                // without a system call or log entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        result = telephonyManager.getImei();
                    } catch (Exception ex) {
                        //ignore
                    }
                    callSystemApiLog(model, result);
                }
            }
        }

        // Only null is normalised here; any other string returned by the system is cached
        // unchanged.
        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    /**
     * index表示slot
     * @hide
     */
    public static synchronized String getPhIme(Context context, int index) {
        // Per-slot IMEI cache, keyed by the slot number as text in the same way as the per-slot
        // device id.
        CacheStringModel model = PrivacyCache.getImeiIndex();
        String indexKey = String.valueOf(index);
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, indexKey);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue(indexKey);
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The slot overload is also limited to API 26 and above; below that the slot
                // caches an empty value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        result = telephonyManager.getImei(index);
                    } catch (Exception ex) {
                        //ignore
                    }
                    callSystemApiLog(model, combineKeyValue(indexKey, result));
                }
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(indexKey, result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue(indexKey);
    }

    public static synchronized String getPhLineNum(Context context) {
        // Cache entry for the line number; it is read only when READ_PHONE_STATE is held.
        CacheStringModel model = PrivacyCache.getLine1Number();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    result = telephonyManager.getLine1Number();
                } catch (Exception ex) {
                    //ignore
                }
                callSystemApiLog(model, result);
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    public static synchronized String getPhMei(Context context) {
        // Cache entry for the single-slot MEID.
        CacheStringModel model = PrivacyCache.getMeid();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getMeid is only called from API 26 (O); on older versions nothing is logged and
                // an empty value is cached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        result = telephonyManager.getMeid();
                    } catch (Exception ex) {
                        //ignore
                    }
                    callSystemApiLog(model, result);
                }
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    /**
     * index表示slot
     * @hide
     */
    public static synchronized String getPhMei(Context context, int index) {
        // Per-slot MEID cache keyed by the slot number as text, e.g. slot 0 under "0".
        CacheStringModel model = PrivacyCache.getMeidIndex();
        String indexKey = String.valueOf(index);
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, indexKey);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue(indexKey);
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Same API 26 limit as the single-slot MEID read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        result = telephonyManager.getMeid(index);
                    } catch (Exception ex) {
                        //ignore
                    }
                    callSystemApiLog(model, combineKeyValue(indexKey, result));
                }
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(indexKey, result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue(indexKey);
    }

    public static synchronized int getPhNetType(Context context) {
        // Integer-valued cache; the strategy steps are the same, but the fallback is -1 instead of
        // an empty string.
        CacheIntModel model = PrivacyCache.getNetworkType();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        // -1 remains when the permission or TelephonyManager is missing, or when getNetworkType
        // throws.
        int result = -1;
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    result = telephonyManager.getNetworkType();
                } catch (Exception ex) {
                    //ignore
                }
                // Converted to text for the shared logging helper, e.g. -1 is logged as "-1".
                callSystemApiLog(model, String.valueOf(result));
            }
        }

        // Runs on every system-read path, including when result is still -1; whatever
        // Utils.reCheck5GNetworkType returns is the value that gets cached.
        result = Utils.reCheck5GNetworkType(context, result);

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    public static synchronized String getPhSimSerialNum(Context context) {
        // Cache entry for the SIM serial number, read under READ_PHONE_STATE.
        CacheStringModel model = PrivacyCache.getSimSerialNumber();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    result = telephonyManager.getSimSerialNumber();
                } catch (Exception ex) {
                    //ignore
                }
                callSystemApiLog(model, result);
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    public static synchronized String getPhSubId(Context context) {
        // Cache entry for the single subscriber id; the overload below keeps a separate
        // per-subscription cache.
        CacheStringModel model = PrivacyCache.getSubscriberId();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    result = telephonyManager.getSubscriberId();
                } catch (Exception ex) {
                    //ignore
                }
                callSystemApiLog(model, result);
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    /**
     * 通过反射调用 getSubscriberId(int)
     * @hide
     */
    public static synchronized String getPhSubId(Context context, int subId) {
        // Per-subscription cache keyed by subId as text, e.g. subId 3 is stored under "3".
        CacheStringModel model = PrivacyCache.getSubscriberIdIndex();
        String indexKey = String.valueOf(subId);
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, indexKey);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue(indexKey);
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Looks up getSubscriberId(int) by reflection on the runtime class of the
                    // manager; any failure to find, access or invoke it is swallowed.
                    Class<?> c = Class.forName(telephonyManager.getClass().getName());
                    Method m = c.getMethod("getSubscriberId", int.class);
                    Object o = m.invoke(telephonyManager, subId);
                    // A null return makes toString throw a NullPointerException, which the catch
                    // absorbs, so result stays empty.
                    result = o.toString();
                } catch (Exception ex) {
                    //ignore
                }
                callSystemApiLog(model, combineKeyValue(indexKey, result));
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(indexKey, result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue(indexKey);
    }

    public static synchronized String getPhVoiceMailNum(Context context) {
        CacheStringModel model = PrivacyCache.getVoiceMailNumber();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (isReadWithPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    result = telephonyManager.getVoiceMailNumber();
                } catch (Exception ex) {
                    //ignore
                }
                callSystemApiLog(model, result);
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    public static synchronized String getPhWifiMac(Context context) {
        // Cache entry for the Wi-Fi MAC address.
        CacheStringModel model = PrivacyCache.getWifiMacAddress();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        model.setValueStrategy(strategy);

        if (!PrivacyStrategy.isVisitSystemApi(strategy)) {
            return model.getValue();
        }

        String result = "";
        // Needs ACCESS_WIFI_STATE rather than READ_PHONE_STATE.
        boolean isReadWithPermission = Utils.hasSelfPermission(
                context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE);

        if (isReadWithPermission) {
            // WifiManager is taken from the application context, not from the given context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Unlike the telephony reads, these calls are not in a try/catch, so an exception
                // from them reaches the caller before the model is updated.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    result = wifiInfo.getMacAddress();
                }
                // Counted and logged even when there is no connection info and result is still
                // empty.
                callSystemApiLog(model, result);
            }
        }

        if (result == null) {
            result = "";
        }

        model.setReadWithPermission(isReadWithPermission);
        model.setValue(result);
        model.setTimeStamp(System.currentTimeMillis());

        return model.getValue();
    }

    public synchronized static String getPhAndId(Context context) {
        String androidId;
        // Once a non-empty id has been read, it is returned directly; no license, strategy or
        // interval check applies to this value.
        if (sAndroidId != null && !TextUtils.isEmpty(sAndroidId)) {
            return sAndroidId;
        } else {
            androidId = "";
        }

        try {
            // Only a SecurityException is caught; it is printed and leaves androidId empty.
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException ex) {
            ExceptionUtils.printStackTrace(ex);
        }

        // Stored even when null or empty, so the next call does the lookup again.
        sAndroidId = androidId;

        // Can be null if the settings lookup returns null.
        return androidId;
    }

    /**
     * Increments the model's call counter on every system read and, only when DebugLog.isDebug()
     * is true, logs the method name, count, value and current thread.
     */
    private static void callSystemApiLog(CacheStringModel model, String value) {
        model.addCallNumber();

        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callSystemApi:", model.getMethodName(),
                    " callNumber:", model.getCallNumber(),
                    " value:", value, "   " + Thread.currentThread());
        }
    }

    /**
     * Same as the overload above, for the integer-valued model type.
     */
    private static void callSystemApiLog(CacheIntModel model, String value) {
        model.addCallNumber();

        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callSystemApi:", model.getMethodName(),
                    " callNumber:", model.getCallNumber(),
                    " value:", value, "   " + Thread.currentThread());
        }
    }

    /**
     * Builds "key=value" for log lines, e.g. key "2" and value "abc" give "2=abc".
     */
    private static String combineKeyValue(String key, String value) {
        return key + "=" + value;
    }

    private static void callInValidValue(String methodName) {
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callInValidValue, methodName:", methodName);
        }
    }
}
