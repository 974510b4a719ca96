/*
 * Receives callbacks from the push service, logs bind and unbind results, and hands selected
 * messages to the main thread. onMessage handles only one app id. It parses the payload and drops
 * it when parsing yields null, when the id is -1, or when MessageFilterManager's filterMessage
 * returns true for that id. Otherwise it posts the raw string through MessageRunnable.
 * onMessageCallBack formats a summary and posts it through CallBackRunnable the same way.
 */
package com.iqiyi.qis.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.impushservice.receiver.PushMessageReceiver;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.manager.MessageFilterManager;
import com.iqiyi.qis.model.PushMessage;
import com.iqiyi.qis.utils.MessageParser;

public class QISPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "QISPushMessageReceiver";


    @Override
    public void onBind(Context context, int appid, int errorCode, String msg) {
        LogMgr.i(TAG, "onBind  appid" + appid + "errorCode:" + errorCode + " msg:" + msg);
    }

    @Override
    public void onUnBind(Context context, int appid, int errorCode, String msg) {
        LogMgr.i(TAG, "onUnBind appid" + appid + "errorCode:" + errorCode + " msg:" + msg);
    }

    @Override
    public void onMessage(Context context, int appid, String msg, long createat) {
        LogMgr.i(TAG, "  onMessage appId:" + appid + " msg:" + msg);
        // Messages for any other app id are only logged, never parsed or posted.
        if (appid == 1016) {
            String mess = "demo appId = " + appid + " msg = " + msg;
            PushMessage pushMessage = MessageParser.parsePushMessage(msg);
            // A null parse result or an id of -1 means there is no usable message id, so nothing
            // is posted.
            if (pushMessage != null && pushMessage.getMessageId() != -1) {
                if (!MessageFilterManager.getInstance().filterMessage(String.valueOf(pushMessage.getMessageId()))) {
                    // The original msg string is forwarded, not the parsed PushMessage.
                    this.postMessageToUi(context, msg);
                }
            }
        }
    }


    @Override
    public void onMessageCallBack(Context context, int appid, int errorCode, long resultCode,
                                  String msg) {
        String mess = "onMessageCallBack  appid" + appid + "errorCode:" + errorCode + " msg:" + msg;
        LogMgr.i(TAG, mess);
        postCallBackToUi(context, mess);
    }


    private void postCallBackToUi(Context context, String callbackMessage) {
        // Empty text or a null context posts nothing.
        if (!TextUtils.isEmpty(callbackMessage) && context != null) {
            // A Handler bound to the main looper makes the runnable run on the UI thread, whatever
            // thread delivered the callback.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new CallBackRunnable(this, context, callbackMessage));
        }
    }


    private void postMessageToUi(Context context, String message) {
        if (!TextUtils.isEmpty(message) && context != null) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new MessageRunnable(this, message, context));
        }
    }
}
