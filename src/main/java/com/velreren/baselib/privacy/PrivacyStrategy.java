/*
 * Decides, for each cached privacy value, whether a getter may call the system API or must return
 * its cached value. The decision uses an injected IPrivacyLogic that supplies the license flag,
 * per-level intervals and a Context. setPrivacyLogicImpl installs that logic; until it does,
 * matchPrivacyStrategy returns 1 and the other helpers return true or null.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.privacy.model.ICacheCommon;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Privacy Strategy in baseCore
 */
public class PrivacyStrategy {
    /**
     * Injected logic; null means no implementation has been set.
     */
    private static IPrivacyLogic sPrivacyLogicImpl;

    private PrivacyStrategy() {
    }

    /**
     * 执行策略
     *
     * @return 策略标定：1 未设置逻辑实现，直接访问系统；2 无License，不访问系统；
     * 3 需要访问系统；4 使用缓存，不访问系统
     */
    static int matchPrivacyStrategy(ICacheCommon model, String extras) {
        // With no logic set, 1 lets every getter read the system on each call.
        if (sPrivacyLogicImpl == null) {
            return 1;
        }

        //visit System Api
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi",
                    "[Condition] isLicensed:" + sPrivacyLogicImpl.isLicensed()
                    + "; intervalLevel:" + model.getIntervalLevel()
                    + "; intervalTime:" + sPrivacyLogicImpl.getInterval(model.getIntervalLevel())
                    + "; readWithPermission:" + model.readWithPermission()
                    + "; permission:" + model.getPermission()
                    + "; timeStamp:" + model.getTimeStamp()
            );
        }

        if (!sPrivacyLogicImpl.isLicensed()) {
            return 2;
        }

        /**
         * 上次读取时无权限，需要判断权限
         */
        if (!model.readWithPermission()) {
            // If the permission is empty or is now granted, the value is re-read; otherwise the
            // extras and interval checks below decide.
            boolean isEmpty = TextUtils.isEmpty(model.getPermission());
            boolean isPermission = TextUtils.isEmpty(model.getPermission())
                    || Utils.hasSelfPermission(sPrivacyLogicImpl.getContext(), model.getPermission());

            if (isEmpty || isPermission) {
                return 3;
            }
        }

        /**
         * 有扩展字段时需要命中扩展字段缓存
         */
        if (!TextUtils.isEmpty(extras) && model.shouldRequestExtras(extras)) {
            return 3;
        }

        /**
         * Time Interval ,normal case
         */
        if (sPrivacyLogicImpl.getInterval(model.getIntervalLevel()) >= 0
                && Math.abs(System.currentTimeMillis() - model.getTimeStamp())
                > (sPrivacyLogicImpl.getInterval(model.getIntervalLevel()) * 1000L)) {
            return 3;
        }

        return 4;
    }

    /**
     * 返回全局默认Context
     */
    public static Context getContext() {
        return sPrivacyLogicImpl != null ? sPrivacyLogicImpl.getContext() : null;
    }

    /**
     * @hide
     */
    static void setPrivacyLogicImpl(IPrivacyLogic privacyLogicImpl) {
        sPrivacyLogicImpl = privacyLogicImpl;
    }

    /**
     * 是否为主进程
     */
    static boolean isMainProcess(Context context) {
        return sPrivacyLogicImpl != null ? sPrivacyLogicImpl.isMainProcess(context) : true;
    }

    /**
     * 是否有License
     */
    static boolean isLicensed() {
        return sPrivacyLogicImpl != null ? sPrivacyLogicImpl.isLicensed() : true;
    }

    /**
     * 根据策略判断是否可以读取系统Api
     */
    static boolean isVisitSystemApi(int strategy) {
        // Only codes 1 and 3 allow a system read.
        return strategy == 1
                || strategy == 3;
    }
}
