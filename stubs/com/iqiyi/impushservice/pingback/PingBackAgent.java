package com.iqiyi.impushservice.pingback;

import com.iqiyi.impushservice.log.LogUtils;

/**
 * Stand-in for the push client's statistics (not in the tree): DataConst names their servers
 * (PINGBACK_ADDRESS, MESSAGE_PINGBACK_ADDRESS), but the form of their requests is unknown, so the
 * figures are only logged.
 */
public class PingBackAgent {
    public static void sendRegistrationStatisticsAsync(String code, String appId, String appVer, String deviceId,
                                                       boolean async) {
        LogUtils.logd("PingBackAgent", "register code " + code + " app " + appId + " v " + appVer + " device " + deviceId);
    }

    public static void sendMessageStatisticsAsync(int code, String deviceId, String netType, int count, boolean async) {
        LogUtils.logd("PingBackAgent", "message code " + code + " device " + deviceId + " net " + netType);
    }
}
