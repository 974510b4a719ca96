package com.iqiyi.impushservice.utils;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.impushservice.constants.DataConst;
import com.iqiyi.impushservice.sharepreference.QiyiPrefUtils;

public class PushUtils {
    /** The device id the app gave the push client at init. */
    public static String getDeviceID(Context context) {
        return QiyiPrefUtils.getDeviceId(context);
    }

    /** Whether the id is one of the server's message ids, which count up for all devices (-1: none). */
    public static boolean isNewGlobalMessage(long msgId) {
        return msgId > 0;
    }

    /** Hands the payload to the app's PushMessageReceiver. */
    public static void sendMessage(Context context, String payload, int appId, long msgId) {
        Intent intent = new Intent(DataConst.ACTION_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(DataConst.EXTRA_PUSH_MESSAGE, payload);
        intent.putExtra(DataConst.EXTRA_PUSH_APPID, appId);
        intent.putExtra(DataConst.EXTRA_PUSH_MESSAGE_ID, msgId);
        context.sendBroadcast(intent);
    }
}
