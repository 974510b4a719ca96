/*
 * Builds a device identifier and reports basic build information. getUniqDeviceId returns the UUID
 * stored in SpData when there is one. Otherwise it gathers an IMEI-style id, the SIM serial and an
 * id from PrivacyApi into static fields, and replaces any empty one with a random 64-bit hex
 * string. It then hashes them together with a fresh random UUID through EncoderUtils.encodeMD5,
 * stores the hash, and returns it with the preFix prefix. The static fields keep gathered values
 * for the life of the process, so later calls reuse them.
 */
package com.iqiyi.qis.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.rendalio.lib.encrypt.EncoderUtils;
import com.velreren.baselib.privacy.PrivacyApi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceTools {
    public static final String TAG = "DeviceTools";
    private static final String preFix = "secapp";
    private static String OPEN_UDID = "";
    private static String DEVICE_ID = "";
    private static String SERIAL_NUMBER = "";
    private static String IMEI;

    /**
     * Joins the prefix with ctx.toString(), so the result depends on the Context object's string
     * form and not on the stored id.
     */
    public static String getQISDeviceId(Context ctx) {
        return preFix + ctx;
    }

    /**
     * Get The uniq id of the device.
     * getQISDeviceId or getUniqDeviceId as your need
     */
    public static String getUniqDeviceId(Context ctx) {
        /* 若已保存UUID则直接使用,否则生成 */
        String qisDeviceId = SpData.getInstance().getUUID();
        // Once SpData holds a UUID, every call returns it unchanged and skips all collection
        // below.
        if (!TextUtils.isEmpty(qisDeviceId)) {
            return preFix + qisDeviceId;
        }
        DEVICE_ID = getDeviceID(ctx);
        // Both calls fill static fields used below; the return value of generateOPenUDID is not
        // needed here.
        getSimSerialNumber(ctx);
        generateOPenUDID(ctx);

        if (DEVICE_ID == null || DEVICE_ID.isEmpty()) {
            DEVICE_ID = generateSecureRandomString();
            Log.e(TAG, "[QIS][Tools] 获取当前设备DEVICE_ID: ");
        }

        if (TextUtils.isEmpty(OPEN_UDID)) {
            OPEN_UDID = generateSecureRandomString();
            Log.e(TAG, "[QIS][Tools] 获取当前设备OPEN_UDID: ");
        }

        if (SERIAL_NUMBER == null || SERIAL_NUMBER.isEmpty()) {
            SERIAL_NUMBER = generateSecureRandomString();
            Log.e(TAG, "[QIS][Tools] 获取当前设备SERIAL_NUMBER: ");
        }

        /* 由各设备标识组成UUID,拼接随机UUID后取MD5 */
        long tmp = DEVICE_ID.hashCode();
        // The most significant 64 bits come from the OPEN_UDID hash. The least significant bits
        // combine the DEVICE_ID hash, shifted 32 bits up, with the SERIAL_NUMBER hash.
        UUID deviceUuid = new UUID(OPEN_UDID.hashCode(), tmp << 32 | SERIAL_NUMBER.hashCode());
        // The random UUID makes each generated id differ even on the same device, so storing it in
        // SpData is what keeps later results the same.
        String u_uid = UUID.randomUUID().toString();
        u_uid = u_uid.replace("-", "");
        qisDeviceId = EncoderUtils.encodeMD5(deviceUuid.toString().replace("-", "") + u_uid);
        SpData.getInstance().setUUID(qisDeviceId);
        Log.e(TAG, "[QIS][Tools] 获取当前设备UUID: " + qisDeviceId);
        return preFix + qisDeviceId;
    }

    /**
     * Get device id
     */
    public static String getDeviceID(Context ctx) {
        return getIMEISameAsBaseLine(ctx);
    }

    private static String generateOPenUDID(Context ctx) {
        if (OPEN_UDID == null || OPEN_UDID.isEmpty()) {
            OPEN_UDID = PrivacyApi.getPhAndId(ctx);
            // A null value, a value shorter than 15 characters, or one equal to the fixed string
            // checked here is replaced with a random string.
            if (OPEN_UDID == null || OPEN_UDID.equals("9774d56d682e549c") || OPEN_UDID.length() < 15) {
                OPEN_UDID = generateSecureRandomString();
            }
        }
        return OPEN_UDID == null ? generateSecureRandomString() : OPEN_UDID;
    }

    private static String generateSecureRandomString() {
        // 64 random bits as lowercase hex with no leading zeros, so the string is at most 16
        // characters.
        return new BigInteger(64, new SecureRandom()).toString(16);
    }

    private static String getIMEISameAsBaseLine(Context context) {
        // IMEI caches the first non-empty result for the process.
        if (!isEmptySameAsBaseLine(IMEI)) {
            return IMEI;
        }
        String s1 = "";// 将被采用的值
        String s2 = "";// 获取到的原始值
        if (context != null) {
            s2 = getDeviceIdSameAsBaseLine(context);
            // The value "0" is rejected like an empty one, so the MAC fallback runs.
            if (!isEmptySameAsBaseLine(s2) && !"0".equals(s2)) {
                s1 = s2;
                IMEI = s1;
                return s1;
            }
        }
        // Fallback: the MD5 hex of the MAC address. context may be null at this point and is
        // passed on unchanged.
        String macAddress = SensitiveApi.getMacAddress(context);
        if (!isEmptySameAsBaseLine(macAddress)) {
            s2 = md5SameAsBaseLine(macAddress);
        }
        if (!isEmptySameAsBaseLine(s2)) {
            IMEI = s2;
        }
        // With no usable value, IMEI is set to "", which still counts as empty, so the lookup runs
        // again on the next call.
        if (isEmptySameAsBaseLine(s2)) {
            IMEI = "";
        } else {
            s1 = s2;
        }
        return s1;
    }

    private static String getDeviceIdSameAsBaseLine(Context context) {
        String s = "";
        boolean bool = false;
        if (context != null) {
            // Checks READ_PHONE_STATE for this process; without it the result stays "".
            bool = context.checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        if (bool) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            s = tm.getDeviceId();
        }
        return s;
    }

    private static boolean isEmptySameAsBaseLine(String s) {
        boolean bool = false;
        // Strings of length 4 or less count as empty only when they equal "null" ignoring case, so
        // "NULL" is empty but "1234" is not.
        if (s == null || "".equals(s) || "null".equals(s)) {
            bool = true;
        } else {
            if (s.length() > 4) {
                bool = false;
            } else {
                bool = s.equalsIgnoreCase("null");
            }
        }
        return bool;
    }

    private static String md5SameAsBaseLine(String s) {
        String s1 = s;
        try {
            // If hashing throws, the input string is returned unchanged.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            byte localByte[] = digest.digest();
            StringBuilder builder = new StringBuilder();
            int i = 0;
            while (i < localByte.length) {
                // Pads single-digit bytes with a leading zero, so 0x0a becomes "0a" and the
                // 16-byte digest gives 32 hex characters.
                if (Integer.toHexString(0xFF & localByte[i]).length() == 1) {
                    builder.append("0").append(Integer.toHexString(0xFF & localByte[i]));
                } else {
                    builder.append(Integer.toHexString(0xFF & localByte[i]));
                }
                i++;
            }
            s1 = builder.toString();
        } catch (Exception localException) {
        }
        return s1;
    }

    /**
     * 获取SIM卡序列号,获取不到时生成随机值
     */
    private static void getSimSerialNumber(Context context) {
        // A serial already held in the static field is kept. An empty value from SensitiveApi is
        // replaced with a random string.
        if (!SERIAL_NUMBER.isEmpty()) return;
        SERIAL_NUMBER = SensitiveApi.getSimSerialNumber(context);
        if (!SERIAL_NUMBER.isEmpty()) return;
        SERIAL_NUMBER = generateSecureRandomString();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
