/*
 * Supplies identifiers and request parameters by asking an optional IParamProvider first and
 * falling back to built-in sources when it is unset or returns empty text. getCommonParams merges
 * the provider's own parameters with a fixed set of app, SDK and device fields.
 */
package org.velreren.video.v2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.video.DeviceId;
import org.velreren.video.legacy.QyIdWrapper;
import org.velreren.video.legacy.QyidV2Wrapper;
import org.velreren.video.util.ApkUtil;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.v2.IParamProvider;

public class ParamUtil {
    /**
     * Set through setParamProvider; while null, every getter uses its fallback.
     */
    private static IParamProvider sParamHelper;

    public static void setParamProvider(IParamProvider paramHelper) {
        sParamHelper = paramHelper;
    }

    public static String getChannelKey() {
        String result = "";
        if (sParamHelper != null) {
            result = sParamHelper.getChannelKey();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        // With no provider, or an empty key from it, this literal constant is returned.
        return "YOUR_CHANNEL_KEY";
    }

    public static String getOpenUdid(Context context) {
        String result = "";
        if (sParamHelper != null) {
            result = sParamHelper.getOpenUdid(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        // Reached only when the provider is absent or returned null or empty text, so the Android
        // ID is used.
        if (TextUtils.isEmpty(result)) {
            return DeviceUtil.getAndroidId(context);
        }

        return result;
    }

    public static String getQiyiId(Context context) {
        String result = "";
        if (sParamHelper != null) {
            result = sParamHelper.getQiyiId(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        return QyIdWrapper.getQiyiId(context);
    }

    public static String getQyidV2(Context context) {
        String result = "";
        if (sParamHelper != null) {
            result = sParamHelper.getQyIdV2(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        return QyidV2Wrapper.getQyidV2(context);
    }

    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        if (sParamHelper != null) {
            Map<String, String> m = sParamHelper.getCommonParams(context);
            if (m != null && !m.isEmpty()) {
                // Provider entries go in first; the fixed keys below overwrite any same-named
                // ones, and LinkedHashMap keeps such a key in its first position while taking the
                // new value.
                params.putAll(m);
            }
        }

        params.put("app_k", getChannelKey()); // App KEY
        params.put("app_v", ApkUtil.getApkVersion(context)); // 内部应用版本号
        params.put("sdk_v", DeviceId.getSdkVersion()); // 内部SDK版本号
        params.put("dev_os", Build.VERSION.RELEASE); // OS 版本
        // The model name is URI-encoded, e.g. a space becomes %20.
        params.put("dev_ua", Uri.encode(DeviceUtil.getMobileModel())); // 设备型号
        // A qyid from the provider is kept unless empty; otherwise getQiyiId fills it from the
        // provider or the legacy lookup.
        if (TextUtils.isEmpty(params.get("qyid")))
            params.put("qyid", getQiyiId(context));

        return params;
    }
}
